/*
 * Update request kinds; UpdateService matches their names against an Intent's action.
 */
package com.weldevo.train.settings.update;

public enum UpdateActionType {
    ACTION_DOWNLOAD_INSTALL, ACTION_DOWNLOAD_SILENT, ACTION_INSTALL
}
