package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.yy.android.sniper.api.event.EventCompat;

/**
 * Popup dialog fragment that binds its events on create and unbinds them on destroy; subclasses
 * override onEventBind()/onEventUnBind() to hook their binders in.
 */
public class PopupComponent extends DialogFragment implements EventCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds after super.onCreate, so the fragment is already created when binders run.
        onEventBind();
    }

    @Override
    public void onDestroy() {
        // Unbinds before super.onDestroy, the reverse of the bind order.
        onEventUnBind();
        super.onDestroy();
    }

    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }
}
