/*
 * Base dialog that, once shown, applies one bundled font file to its contents; subclasses get this
 * by extending it and keep it as long as they call super.show.
 */
package com.taldedor.player.activity.dialog;

import android.app.Dialog;
import android.content.Context;

import com.taldedor.player.utils.PersianTextUtils;

public class BaseDialog extends Dialog
{

    public BaseDialog(Context context)
    {
        super(context);
    }

    public BaseDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    public void show()
    {
        super.show();
        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
    }
}
