// Stand-in for the app's API server (the real one cannot be had): the grades' outlines
// and the arithmetic questions each outline's rule generates, with their answers worked out.
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps the outlines of three textbook ids in insertion order; isOutline searches all of them, and
 * generate builds count questions by calling next, which picks operands for the outline's rule
 * with Random.nextInt(origin, bound), whose bound is exclusive. For example, outline 101 draws a
 * from 1 to 9 and then b from 1 to 10 - a, so a sum never exceeds 10.
 */
final class Questions {

    static final class Question {
        final String text;
        final int answer;

        Question(String text, int answer) {
            this.text = text;
            this.answer = answer;
        }
    }

    /** Outline ids and names per textbook_id (grade code "1", "3", "5"). */
    static final Map<String, Map<String, String>> OUTLINES = new LinkedHashMap<>();

    static {
        OUTLINES.put("1", outlines("101", "10以内加法", "102", "10以内减法", "103", "20以内进位加法"));
        OUTLINES.put("3", outlines("301", "100以内加法", "302", "100以内减法", "303", "表内乘法"));
        OUTLINES.put("5", outlines("501", "表内除法", "502", "两位数乘一位数", "503", "三位数加减法"));
    }

    private static Map<String, String> outlines(String... idName) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < idName.length; i += 2) {
            map.put(idName[i], idName[i + 1]);
        }
        return map;
    }

    static boolean isOutline(String outlineId) {
        for (Map<String, String> outlines : OUTLINES.values()) {
            if (outlines.containsKey(outlineId)) {
                return true;
            }
        }
        return false;
    }

    /** {@code count} questions by the outline's rule; the outline must exist. */
    static List<Question> generate(String outlineId, int count, Random random) {
        List<Question> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(next(outlineId, random));
        }
        return list;
    }

    private static Question next(String outlineId, Random r) {
        int a;
        int b;
        switch (outlineId) {
            case "101": // sum at most 10
                a = r.nextInt(1, 10);
                b = r.nextInt(1, 11 - a);
                return add(a, b);
            case "102": // minuend at most 10
                a = r.nextInt(1, 11);
                return sub(a, r.nextInt(1, a + 1));
            case "103": // two ones with a carry past 10
                a = r.nextInt(2, 10);
                b = r.nextInt(11 - a, 10);
                return add(a, b);
            case "301": // sum at most 100
                a = r.nextInt(10, 91);
                b = r.nextInt(1, 101 - a);
                return add(a, b);
            case "302": // minuend at most 100
                a = r.nextInt(10, 101);
                return sub(a, r.nextInt(1, a + 1));
            case "303": // times table
                return mul(r.nextInt(1, 10), r.nextInt(1, 10));
            case "501": // times table backwards, always exact
                b = r.nextInt(1, 10);
                a = b * r.nextInt(1, 10);
                return new Question(a + " ÷ " + b + " =", a / b);
            case "502": // two digits times one digit
                return mul(r.nextInt(10, 100), r.nextInt(2, 10));
            case "503": // three digits, results stay within 0..999
                if (r.nextBoolean()) {
                    a = r.nextInt(100, 900);
                    return add(a, r.nextInt(100, 1000 - a));
                }
                a = r.nextInt(100, 1000);
                return sub(a, r.nextInt(100, a + 1));
            default:
                throw new IllegalArgumentException("unknown outline " + outlineId);
        }
    }

    private static Question add(int a, int b) {
        return new Question(a + " + " + b + " =", a + b);
    }

    private static Question sub(int a, int b) {
        return new Question(a + " - " + b + " =", a - b);
    }

    private static Question mul(int a, int b) {
        return new Question(a + " × " + b + " =", a * b);
    }
}
