/*
 * A loading overlay whose content comes from the pixel_pho_loading_ads layout. It keeps the Dialog
 * that the base class builds in a field, and it closes by popping the fragment manager's back
 * stack.
 */
package com.telmelix.pixel.effect.photo.editor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmelix.pixel.effect.photo.editor.R;

@SuppressLint("ValidFragment")
public class LoadingDialogFragment extends DialogFragment {

    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pixel_pho_loading_ads,container,false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    /**
     * Removes this overlay together with the back-stack entry it was added with.
     */
    public void dismissLoading() {
        // The pop is asynchronous and removes whatever entry is on top, so it is correct only when
        // that top entry is the one that added this fragment.
        getFragmentManager().popBackStack();
    }
}
