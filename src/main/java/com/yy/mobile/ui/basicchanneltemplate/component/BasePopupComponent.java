package com.yy.mobile.ui.basicchanneltemplate.component;

import androidx.fragment.app.DialogFragment;

/**
 * Popup dialog fragment without event binding.
 */
public class BasePopupComponent extends DialogFragment {
}
