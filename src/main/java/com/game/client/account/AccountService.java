/*
 * Starts login or account binding by handing a task to GameState.taskSpinner; the tasks then write
 * the resulting user into currentUser.
 */
package com.game.client.account;

import me.gall.sgp.sdk.entity.User;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

/**
 * 账号服务
 */
public class AccountService {

    /**
     * LoginTask sets this, and BindAccountTask reads its user id before replacing it, so binding
     * expects a login to have set it first.
     */
    public static User currentUser;

    public static void login(Screen fromScreen, StringBuffer userName, StringBuffer password) {
        GameState.taskSpinner.begin(new LoginTask(fromScreen, userName, password, fromScreen));
    }

    public static void bindAccount(Screen fromScreen, StringBuffer userName, StringBuffer password) {
        GameState.taskSpinner.begin(new BindAccountTask(fromScreen, userName, password, fromScreen));
    }
}
