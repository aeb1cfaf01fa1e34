package com.tallevel.voicechanger.ads;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.trueapp.changevoice.R;

/**
 * Dialogs fall back to the app name as title when none is given.
 */
public class DialogUtils {

    /**
     * Crear un diálogo de confirmación
     *
     * @param context El contexto
     * @param title El título del diálogo de confirmación, o NULL para usar el título por defecto
     * @param message El mensaje del diálogo de confirmación
     * @param okListener Un listener para ser llamado cuando el usuario haya pulsado en el botón SÍ
     */
    public static AlertDialog showConfirmDialog(Context context, Integer title,  int message, DialogInterface.OnClickListener okListener) {
        // A null title resource gives a null title, which buildDialog replaces with the app name.
        return showYesNoDialog(
                context,
                title == null ? null : context.getString(title.intValue()),
                context.getString(message),
                okListener
        );
    }

    /**
     * Crear un diálogo de confirmación con botones SÍ/NO
     * @param title El título del diálogo de confirmación, o NULL para usar el título por defecto
     * @param message El mensaje de la diálogo de confirmación
     * @param yesOnClickListener Un listener para ser llamado cuando el usuario haya pulsado en el botón SÍ
     */
    public static AlertDialog showYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener yesOnClickListener) {
        return buildDialog(context, title, message, context.getString(R.string.yes), context.getString(R.string.no), yesOnClickListener);
    }

    public static AlertDialog buildDialog(Context context, String title, String message, String btn1Text, String btn2Text, DialogInterface.OnClickListener btn1OnClickListener) {
        // Not cancelable, so Back does not close it. The second button only cancels the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title == null || title.length() == 0 ? context.getString(R.string.app_name) : title)
                .setIcon(R.drawable.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(btn1Text, btn1OnClickListener)
                .setNegativeButton(btn2Text, new DismissClickListener())
                .create();
    }

    /**
     * Crear un diálogo
     *
     * @param context
     *        El contexto
     * @param title
     *        Título del mensaje, o NULL para usar el título por defecto
     * @param message
     *        Resource id del mensaje
     */
    public static AlertDialog createMessageDialog(Context context, Integer title,  int message) {
        // A null title resource leads to the app-name title in createOkDialog.
        return createOkDialog(
                context,
                title == null ? null : context.getString(title.intValue()),
                context.getString(message)
        );
    }

    public static AlertDialog createOkDialog(Context context, String title, String message) {
        // A null OK listener only closes the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title == null || title.length() == 0 ? context.getString(R.string.app_name) : title)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable) {
        ProgressDialog p = new ProgressDialog(context);

        p.setTitle(title == null || title.length() == 0 ? context.getString(R.string.app_name) : title);
        p.setIcon(R.drawable.ic_launcher);
        p.setMessage(message);
        // The cancelable argument lets Back close the dialog; touching outside never does.
        p.setIndeterminate(true);
        p.setCancelable(cancelable);
        p.setCanceledOnTouchOutside(false);

        return p;
    }

    public static AlertDialog showPromptDialog(Context context, int title, String initialValue, Integer maxLength, StringCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated through a DialogTheme wrapper so the prompt view takes that style.
        LayoutInflater li = LayoutInflater.from(new ContextThemeWrapper(context, R.style.DialogTheme));
        View promptsView = li.inflate(R.layout.ui_utils_prompt, null);

        final EditText input = (EditText) promptsView.findViewById(R.id.inputEditText);

        builder.setView(promptsView);

        // The title here is a resource id and has no app-name fallback.
        final AlertDialog dialog = builder
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new InputOkListener(callback, input))
                .setNegativeButton(android.R.string.cancel, new CancelButtonListener())
                .create();

        if (initialValue != null && initialValue.length() > 0) {
            input.setText(initialValue);
            // The whole initial text is selected, so typing replaces it.
            input.setSelection(0, initialValue.length());
        }

        // A null or non-positive maxLength leaves the length unlimited.
        if (maxLength != null && maxLength.intValue() > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)} );
        }

        // The dialog must be created first, because the listener needs its window to show the
        // keyboard.
        input.setOnFocusChangeListener(new SoftInputFocusListener(dialog));

        return dialog;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(float dp, Context context){
        // Scales by densityDpi / 160; at 480 dpi, 10 dp gives 30 px.
        return dp * ((float)getDisplayMetrics(context).densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
