/*
 * Declares an empty support-library Fragment with no views or behavior of its own.
 */
package com.pritetec.myapplication.fragment;

import android.support.v4.app.Fragment;

public class ShotDownFragment extends Fragment {

}
