// Stand-in for the app's API server (the real one cannot be had): writes the practice sheet,
// a minimal uncompressed PDF 1.4 in Helvetica that lists the questions one per line.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the PDF as text with 30 questions per page, page p (from 0) getting objects 4+2p and
 * 5+2p; each object's character offset feeds the cross-reference table before US-ASCII encoding,
 * and an empty list still yields one headed page.
 */
final class Pdf {

    private static final int LINES_PER_PAGE = 30;

    /** A4 pages headed with the outline id, the questions numbered "1.  7 + 5 = ". */
    static byte[] practice(String outlineId, List<Questions.Question> questions) {
        int pages = Math.max(1, (questions.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        // Objects: 1 catalog, 2 pages, 3 font, then per page its page object and content stream.
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder("BT\n/F1 16 Tf\n50 790 Td\n");
            text.append('(').append(escape("Outline " + outlineId + " practice - page " + (p + 1) + " of " + pages))
                    .append(") Tj\n/F1 14 Tf\n0 -36 Td\n");
            int end = Math.min(questions.size(), (p + 1) * LINES_PER_PAGE);
            for (int i = p * LINES_PER_PAGE; i < end; i++) {
                text.append('(').append(escape((i + 1) + ".  " + questions.get(i).text + " "))
                        .append(") Tj\n0 -23 Td\n");
            }
            text.append("ET\n");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]"
                    + " /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "endstream");
        }
        // Everything written is ASCII, so a character offset is a byte offset.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A PDF string literal's text: × and ÷ as their WinAnsi codes, anything else outside ASCII as "?". */
    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                out.append('\\').append(c);
            } else if (c == '×') {
                out.append("\\327");
            } else if (c == '÷') {
                out.append("\\367");
            } else {
                out.append(c >= 32 && c < 127 ? c : '?');
            }
        }
        return out.toString();
    }
}
