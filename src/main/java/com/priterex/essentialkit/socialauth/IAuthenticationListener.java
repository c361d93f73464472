/*
 * GoogleAuth reports sign-in here: the player, possibly null, or the error message.
 */
package com.priterex.essentialkit.socialauth;

import com.google.android.gms.games.Player;

public interface IAuthenticationListener {
    void onSuccess(Player player);

    void onFailure(String statusMessage);
}
