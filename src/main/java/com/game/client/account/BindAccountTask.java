/*
 * Background task that binds an account name and password to the logged-in user through the user
 * service. It replaces AccountService.currentUser with the returned user, then sets the requesting
 * screen's cmdAction to -1.
 */
package com.game.client.account;

import me.gall.battle.BackgroundTask;
import me.gall.battle.Screen;

/**
 * 绑定账号任务类
 */
final class BindAccountTask extends BackgroundTask {
    final StringBuffer account;
    final StringBuffer password;
    final Screen request;

    /**
     * 绑定账号构造方法
     *
     * @param owner    所属界面
     * @param account  账号
     * @param password 密码
     * @param request  完成后重置状态的界面
     */
    BindAccountTask(Screen owner, StringBuffer account, StringBuffer password, Screen request) {
        super(owner);
        this.account = account;
        this.password = password;
        this.request = request;
    }

    @Override
    public void execute() throws Exception {
        // currentUser is read before it is overwritten; if it is still null, this line throws and
        // the cmdAction reset below does not run.
        AccountService.currentUser = Services.userService.bindAccount(AccountService.currentUser.getUserid(),
                account.toString(),
                password.toString());
        request.cmdAction = -1;
    }
}
