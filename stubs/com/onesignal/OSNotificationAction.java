/* Stand-in for the push service (not rebuilt): only what the app calls; see README. */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public final ActionType type;
    public final String actionID;

    OSNotificationAction(String actionID) {
        this.actionID = actionID;
        this.type = actionID == null ? ActionType.Opened : ActionType.ActionTaken;
    }
}
