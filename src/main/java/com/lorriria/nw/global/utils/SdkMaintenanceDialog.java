/*
 * Modal maintenance-notice dialog using the public dialog style. Its content comes only from the
 * maintenance layout.
 */
package com.lorriria.nw.global.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorriria.driverlibrary.bean.InitQueryAppBean;
import com.lorriria.nw.global.R;

/**
 * SDK维护说明页面
 */
public class SdkMaintenanceDialog extends Dialog {

    private String TAG = "SdkMaintenanceDialog";

    public SdkMaintenanceDialog(Context context) {
        super(context, R.style.publicDialogStyle);
    }

    /**
     * For a config answer of type 3; the layout holds the maintenance notice.
     */
    public SdkMaintenanceDialog(Context context, InitQueryAppBean bean) {
        this(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sdk_maintenance);
        // Both flags are cleared so that neither an outside tap nor the back key closes the
        // dialog; only a dismiss() call removes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
