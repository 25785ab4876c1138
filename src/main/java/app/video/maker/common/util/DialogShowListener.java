/*
 * An OnShowListener that recolours the dialog's positive and negative buttons.
 */
package app.video.maker.common.util;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.videoeditorstar.starmaker.video.R;

/**
 * Tints the shown dialog's two buttons with the app colour.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The cast requires an androidx AlertDialog. The buttons exist only once the dialog is
        // shown, which is why the tinting happens in onShow and not before.
        AlertDialog dialog = (AlertDialog) dialogInterface;
        int color = ContextCompat.getColor(dialog.getContext(), R.color.appColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}
