/*
 * Hosts a new MeFragment inside the mefragment_activity container of the activity_me layout,
 * creating it on each onCreate.
 */
package dong.com16p.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import dong.com16p.Fragment.MeFragment;
import dong.com16p.R;

public class MeActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        MeFragment meFragment = new MeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, such as one the system restored
        // on recreation, before adding this one.
        fragmentTransaction.replace(R.id.mefragment_activity,meFragment);
        fragmentTransaction.commit();

    }
}
