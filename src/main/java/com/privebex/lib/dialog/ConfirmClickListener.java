/*
 * Logs a tap on the confirmation dialog's pay button, then calls onConfirm on the dialog's
 * callback through its package-private listener field.
 */
package com.privebex.lib.dialog;

import android.view.View;

import com.privebex.lib.util.Logger2;

final class ConfirmClickListener
  implements View.OnClickListener
{
   final PayConfirmationDialog dialog;
   ConfirmClickListener(PayConfirmationDialog dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void onClick(View paramView)
  {
    Logger2.debug("PayConfirmationDialog", "PayDialog button click");
    dialog.listener.onConfirm();
  }
}
