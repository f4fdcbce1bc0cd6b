package dong.com16p.Base;

import android.support.v4.app.Fragment;

/**
 * Common base of the tab fragments that TabActivity and MeActivity add through support
 * transactions. Subclasses use nothing beyond Fragment itself.
 */
public class BaseFragment extends Fragment {
}
