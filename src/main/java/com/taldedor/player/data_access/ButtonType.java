/*
 * Enumerates the button kinds, from edit and delete to profile and avatar actions.
 */
package com.taldedor.player.data_access;

public enum ButtonType {
    edit, delete, abuse, cancel, updateProfile, shareProfile, updateAvatar, removeAvatar
}
