/*
 * Background task that logs in through the user service and stores the returned user in
 * AccountService.currentUser. It then loads or reloads player data according to the requesting
 * screen's loginMode, and finally sets that screen's cmdAction to -1.
 */
package com.game.client.account;

import me.gall.battle.BackgroundTask;
import me.gall.battle.GameState;
import me.gall.battle.Screen;

final class LoginTask extends BackgroundTask {
    final StringBuffer account;
    final StringBuffer password;
    final Screen request;

    LoginTask(Screen owner, StringBuffer account, StringBuffer password, Screen request) {
        super(owner);
        this.account = account;
        this.password = password;
        this.request = request;
    }

    @Override
    public void execute() throws Exception {
        AccountService.currentUser = Services.userService.login(account.toString(), password.toString());
        // loginMode 0 stores freshly loaded data in GameState.playerData; any other value calls
        // reload instead.
        if (request.loginMode == 0) {
            GameState.playerData = PlayerDataLoader.load();
        } else {
            PlayerDataLoader.reload();
        }
        // Runs only if every step above succeeded; an exception leaves cmdAction unchanged.
        request.cmdAction = -1;
    }
}
