/*
 * Shows one oral arithmetic question with an on-screen keypad, and reports the typed answer to an
 * AnswerListener once it is as long as the expected answer. newInstance sets the listener, index
 * and exercise, and also stores the index and exercise as arguments. When the listener is missing,
 * onCreateView restores them from those arguments; bindViews then wires the keys and the watcher
 * before bindQuestion fills in the question text and expected answer. Key clicks go through
 * onClick to onKeyPressed, which rewrites the answer field, and each rewrite fires the watcher,
 * which calls back to the listener.
 */
package app.oral.exam;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.config.AdPosition;
import app.ad.loader.BannerAd;
import app.listener.AnswerListener;
import app.ui.base.BaseExamFragment;

import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.OralCalculateExerciseBean;

public class OralExamFragment extends BaseExamFragment implements View.OnClickListener {
    public LinearLayout key0Layout;
    public LinearLayout key1Layout;
    public LinearLayout key2Layout;
    public LinearLayout key3Layout;
    public LinearLayout key4Layout;
    public LinearLayout key5Layout;
    public LinearLayout key6Layout;
    public LinearLayout key7Layout;
    public LinearLayout key8Layout;
    public LinearLayout key9Layout;
    public LinearLayout deleteKeyLayout;
    public LinearLayout urgentKeyLayout;
    public EditText answerInput;
    /**
     * Length of the expected answer, set by bindQuestion together with correctAnswer; both keep
     * their defaults when no exercise is bound.
     */
    public int answerLength = 0;
    public String correctAnswer = "";
    public TextView questionText;
    /**
     * Position of this page among the questions, passed back in every callback so the listener can
     * move on to the page after it.
     */
    public int questionIndex = 0;
    /**
     * Set by newInstance, or taken from the activity in onCreateView after the system recreates
     * the page.
     */
    public AnswerListener listener;

    public OralCalculateExerciseBean exerciseBean;
    public FrameLayout adContainer;

    /**
     * Called at the end of bindViews, after adContainer is found, because the banner is placed
     * into that container.
     */
    public final void loadBannerAd() {
        new BannerAd(getActivity(), AdPosition.BANNER_START_ANSWER_BOTTOM.getId(),
                adContainer, 360, 150, 1);
    }


    /**
     * Must run after bindViews, which assigns the questionText this method writes to.
     */
    public final void bindQuestion() {
        if (this.exerciseBean == null)
            return;
        questionText.setText(exerciseBean.questions);
        correctAnswer = exerciseBean.answer;
        answerLength = correctAnswer.length();
    }

    public final void bindViews(final View view) {
        key0Layout = view.findViewById(R.id.pin_lock_screen_0_layout);
        key0Layout.setOnClickListener(this);
        key1Layout = view.findViewById(R.id.pin_lock_screen_1_layout);
        key1Layout.setOnClickListener(this);
        key2Layout = view.findViewById(R.id.pin_lock_screen_2_layout);
        key2Layout.setOnClickListener(this);
        key3Layout = view.findViewById(R.id.pin_lock_screen_3_layout);
        key3Layout.setOnClickListener(this);
        key4Layout = view.findViewById(R.id.pin_lock_screen_4_layout);
        key4Layout.setOnClickListener(this);
        key5Layout = view.findViewById(R.id.pin_lock_screen_5_layout);
        key5Layout.setOnClickListener(this);
        key6Layout = view.findViewById(R.id.pin_lock_screen_6_layout);
        key6Layout.setOnClickListener(this);
        key7Layout = view.findViewById(R.id.pin_lock_screen_7_layout);
        key7Layout.setOnClickListener(this);
        key8Layout = view.findViewById(R.id.pin_lock_screen_8_layout);
        key8Layout.setOnClickListener(this);
        key9Layout = view.findViewById(R.id.pin_lock_screen_9_layout);
        key9Layout.setOnClickListener(this);
        deleteKeyLayout = view.findViewById(R.id.pin_lock_screen_delete_layout);
        deleteKeyLayout.setOnClickListener(this);
        urgentKeyLayout = view.findViewById(R.id.pin_lock_screen_urgent_layout);
        urgentKeyLayout.setOnClickListener(this);
        answerInput = view.findViewById(R.id.answer_et);
        answerInput.addTextChangedListener(answerWatcher);
        questionText = view.findViewById(R.id.question_tv);
        adContainer = view.findViewById(R.id.adFrameLayout);
        loadBannerAd();
    }

    /**
     * Decides when the watcher reports, by length only. With answer "12": "1" gives false, while
     * "12" and "13" both give true.
     */
    public final boolean isAnswerComplete(final String input) {
        return input.length() >= answerLength ||
                input.equals(correctAnswer);
    }

    public TextWatcher answerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Fires after every change, including the setText calls in onKeyPressed. With answer "12",
        // typing 1 then 2 reports correct, typing 1 then 3 reports wrong, and deleting back to "1"
        // reports nothing. While the field stays longer than the answer, each further change is
        // reported again with the longer string.
        @Override
        public void afterTextChanged(Editable editable) {
            if (isAnswerComplete(answerInput.getText().toString()))
                listener.onAnswerChecked(
                        questionIndex, editable.toString().equals(correctAnswer),
                        exerciseBean.questions, correctAnswer,
                        editable.toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page that the system recreated has lost its fields: its arguments keep the question,
        // and its activity is the listener.
        if (listener == null) {
            listener = (AnswerListener) getActivity();
            questionIndex = getArguments().getInt("questionIndex");
            exerciseBean = (OralCalculateExerciseBean) getArguments().getSerializable("exerciseBean");
        }
        // Inflated without a parent; bindViews must come before bindQuestion because it assigns
        // the views that bindQuestion fills.
        View view = inflater.inflate(R.layout.fragment_oral_calculate_exam, null, false);
        bindViews(view);
        bindQuestion();
        return view;
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    public void setExerciseBean(OralCalculateExerciseBean exerciseBean) {
        this.exerciseBean = exerciseBean;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    /**
     * The values are set as plain fields that onCreateView reads, so they must be in place before
     * the view is created; the index and question are kept as arguments too, which outlive the
     * fields when the system recreates the page.
     */
    public static OralExamFragment newInstance(
            final AnswerListener listener,
            final int questionIndex,
            final OralCalculateExerciseBean exerciseBean) {
        final OralExamFragment fragment = new OralExamFragment();
        fragment.setListener(listener);
        fragment.setQuestionIndex(questionIndex);
        fragment.setExerciseBean(exerciseBean);
        Bundle arguments = new Bundle();
        arguments.putInt("questionIndex", questionIndex);
        arguments.putSerializable("exerciseBean", exerciseBean);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * -1,-2 不可与数字冲突
     */
    public final void onKeyPressed(final int i) {
        // Digits are refused once the field holds more than six characters, so digits alone never
        // make it longer than seven; delete and the -2 key are not limited by this check.
        String currentString = answerInput.getText().toString();
        if (i >= 0 && currentString.length() > 6)
            return;
        if (i >= 0) {
            answerInput.setText(currentString + i);
        } else if (!TextUtils.isEmpty(currentString)) {
            if (i == -1) {
                answerInput.setText(currentString.substring(0, currentString.length() - 1));
            } else if (i == -2) {
                answerInput.setText(currentString + ".");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each keypad layout to a key code: each digit key to its digit, delete to -1 and the
        // urgent key to -2; any other id is ignored.
        switch (view.getId()) {
            case R.id.pin_lock_screen_0_layout:
                onKeyPressed(0);
                break;
            case R.id.pin_lock_screen_1_layout:
                onKeyPressed(1);
                break;
            case R.id.pin_lock_screen_2_layout:
                onKeyPressed(2);
                break;
            case R.id.pin_lock_screen_3_layout:
                onKeyPressed(3);
                break;
            case R.id.pin_lock_screen_4_layout:
                onKeyPressed(4);
                break;
            case R.id.pin_lock_screen_5_layout:
                onKeyPressed(5);
                break;
            case R.id.pin_lock_screen_6_layout:
                onKeyPressed(6);
                break;
            case R.id.pin_lock_screen_7_layout:
                onKeyPressed(7);
                break;
            case R.id.pin_lock_screen_8_layout:
                onKeyPressed(8);
                break;
            case R.id.pin_lock_screen_9_layout:
                onKeyPressed(9);
                break;
            case R.id.pin_lock_screen_delete_layout:
                onKeyPressed(-1);
                break;
            case R.id.pin_lock_screen_urgent_layout:
                onKeyPressed(-2);
                break;
        }
    }
}
