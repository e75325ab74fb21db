/*
 * Logs a tap on the success dialog's button, then calls onConfirm on the dialog's callback, the
 * same method the confirm button uses.
 */
package com.privebex.lib.dialog;

import android.view.View;

import com.privebex.lib.util.Logger2;

final class SuccessClickListener
  implements View.OnClickListener
{
   final PayConfirmationDialog dialog;

SuccessClickListener(PayConfirmationDialog dialog)
{
  this.dialog = dialog;
}
  @Override
  public final void onClick(View paramView)
  {
    Logger2.debug("PayConfirmationDialog", "PaySuccessDialog button click");
    dialog.listener.onConfirm();
  }
}
