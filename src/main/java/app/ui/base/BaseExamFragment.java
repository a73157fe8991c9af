/*
 * Starts activities for the app's fragments with the fragment's context, so openActivity is called
 * only while the fragment is attached.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseExamFragment extends Fragment {

    public void openActivity(Class<? extends Activity> target) {
        startActivity(new Intent(getContext(), target));
    }
}
