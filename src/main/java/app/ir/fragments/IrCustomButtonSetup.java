/*
 * Deferred action for an IR custom button. When invoked it logs the view, name, command and edit
 * flag. In edit mode it confirms the button and tells the fragment whether the command is empty.
 * Otherwise it sends the command, but only when sending is enabled and the command isn't empty.
 */
package app.ir.fragments;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import logging.Logger3;
import logging.LogTree;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment;

public final class IrCustomButtonSetup implements Function0 {
    public final View view;
    public final String buttonName;
    public final String command;
    public final boolean editMode;
    public final IRDeviceBaseFragment fragment;

    public IrCustomButtonSetup(View view, String buttonName, String command, boolean editMode, IRDeviceBaseFragment fragment) {
        this.view = view;
        this.buttonName = buttonName;
        this.command = command;
        this.editMode = editMode;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LogTree tree = Logger3.tree;
        // String.valueOf keeps a null view from throwing while the log text is built.
        String viewText = String.valueOf(this.view);
        String message = "setupIrCustomButton " + viewText + " " + this.buttonName + " " + this.command + " " + this.editMode;
        tree.print(message);
        IRDeviceBaseFragment fragment = this.fragment;
        if (this.editMode) {
            fragment.confirmCommand(this.buttonName, this.command.length() == 0);
        } else if (fragment.isDeviceOnline() && this.command.length() > 0) {
            fragment.sendCommand(this.command);
        }
        return Unit.INSTANCE;
    }
}
