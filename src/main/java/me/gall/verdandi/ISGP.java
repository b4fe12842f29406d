/*
 * Declares the client calls to a game service: server lookup, user registration, login and logout,
 * mail, saves, player profiles and searches, leaderboards, campaigns, gacha boxes, check-ins,
 * balances, counters and file download. APIBridge.getSGP creates the implementation by class name,
 * so every call here runs on whatever class the bridge loaded. Most methods declare Exception, so
 * callers must catch broadly. The methods that declare nothing are getCurrentServer,
 * getCachedUser, clearCache, destroy, setNotificationFlags and toHexString.
 */
package me.gall.verdandi;

import java.io.IOException;

import me.gall.sgp.sdk.entity.Server;
import me.gall.sgp.sdk.entity.User;
import me.gall.sgp.sdk.entity.app.Announcement;
import me.gall.sgp.sdk.entity.app.Campaign;
import me.gall.sgp.sdk.entity.app.CampaignDetail;
import me.gall.sgp.sdk.entity.app.CheckinBox;
import me.gall.sgp.sdk.entity.app.GachaBox;
import me.gall.sgp.sdk.entity.app.LeaderBoardScore;
import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.sgp.sdk.entity.app.Save;
import me.gall.sgp.sdk.entity.app.SgpPlayer;

public interface ISGP {
	
	 public Server[] getServers() throws Exception;
	  
	  /**
	   * Declares no checked exception, unlike getServers and getServer, so it can be called
	   * outside a try block.
	   */
	  public Server getCurrentServer(); 
	  
	  /**
	   * getServerByRegion below takes these same three arguments plus a region.
	   */
	  public Server getServer(String server, long gamecode, String client) throws Exception;
	  
	  public Server getServerByRegion(String server, long gamecode, String client, String region) throws Exception;
	  
	  /**
	   * Declares nothing, while getCurrentUser below declares Exception, so the two differ in how
	   * a failure can reach the caller.
	   */
	  public User getCachedUser();
	  
	  public User getCurrentUser() throws Exception;
	  
	  public String encodeRequest(String body) throws Exception;
	  
	  public void logout(String userId, String token) throws Exception;
	  
	  public User register(final String username, final String password) throws Exception;
	  
	  public User login(final String username, final String password) throws Exception;
	  
	  /**
	   * Takes the same userId and token pair that logout takes, plus a language.
	   */
	  public User loginWithToken(final String userId, final String token, final String language) throws Exception;
	  
	  public void clearCache();
	  
	  public void destroy();
	  
	  public void setNotificationFlags(final String userId, boolean enable, boolean oneway);
	  
	  public void markMailRead(final Mail mail) throws Exception;
	  
	  public void deleteMail(final Mail mail) throws Exception;
	  
	  public void deleteMails(final Mail[] mails) throws Exception;
	  
	  /**
	   * Pages through the player's mail, pageSize mails a page.
	   */
	  public Mail[] getMails(final SgpPlayer player, final int page, final int pageSize, final int type) throws Exception;
	  
	  /**
	   * Bounds the result by a long date instead of the page and pageSize that getMails takes.
	   */
	  public Mail[] getMailsSince(final SgpPlayer player, final long date) throws Exception;
	  
	  public void sendMails(final Mail[] mails) throws Exception;
	  
	  public void sendMail(final Mail mail) throws Exception;
	  
	  public void invite(final String inviter, final String userId) throws Exception;
	  
	  public Save loadSave(final SgpPlayer player) throws Exception;
	  
	  public SgpPlayer updatePlayer(final SgpPlayer player) throws Exception;
	  
	  public SgpPlayer refreshPlayer(final SgpPlayer player) throws Exception;
	  
	  /**
	   * Takes only a result count, whereas getLeaderBoard below bounds the result by a first and a
	   * last position.
	   */
	  public LeaderBoardScore[] getTopScores(final String leaderBoardId, final int limit) throws Exception;
	  
	  public void submitScore(final String leaderBoardId, final SgpPlayer player, final int score) throws Exception;
	  
	  public void updatePlayerScore(final String leaderBoardId, final SgpPlayer player, final int score) throws Exception;
	  
	  public LeaderBoardScore[] getLeaderBoard(final String leaderBoardId, final int first, final int last) throws Exception;
	  
	  public LeaderBoardScore getLeaderBoardScore(final String leaderBoardId, final SgpPlayer player) throws Exception;
	  
	  public SgpPlayer[] searchPlayers(final String nick, final int page, final int limit) throws Exception;
	  
	  public SgpPlayer getPlayer() throws Exception;
	  
	  public SgpPlayer getPlayerById(final int id) throws Exception;
	  
	  public SgpPlayer[] getAllPlayers() throws Exception;
	  
	  public SgpPlayer[] getRankedPlayers(final String leaderBoardId, final int page, final int limit) throws Exception;
	  
	  public SgpPlayer[] getPlayersInRange(final long topC, final int meC, final int lessC) throws Exception;
	  
	  public SgpPlayer[] getFriends(final String id) throws Exception;
	  
	  public SgpPlayer[] getBlockedPlayers(final String id) throws Exception;
	  
	  public Save saveData(final SgpPlayer player, final Save save) throws Exception;
	  
	  /**
	   * Returns its outcome as a String rather than as one of the entity types used elsewhere in
	   * this interface.
	   */
	  public String draw(final String gachaboxName, final int amount, final int consume) throws Exception;
	  
	  public CheckinBox getCheckinBox(final String name) throws Exception;
	  
	  public long getLastCheckinTime(final String playerId, final String boxName) throws Exception;
	  
	  public Campaign[] getCampaigns(final long fromDate, final long toDate) throws Exception;
	  
	  public Announcement getAnnouncement(final int id) throws Exception;
	  
	  public CampaignDetail getCampaignDetail(final int id) throws Exception;
	  
	  public Campaign[] getAvailableCampaigns() throws Exception;
	  
	  public int getCampaignProgress(final int id, final String userId) throws Exception;
	  
	  /**
	   * Takes the same id and userId as getCampaignProgress, plus a delta.
	   */
	  public int increaseCampaignProgress(final int id, final String userId, final int delta) throws Exception;
	  
	  public GachaBox[] getAvailableGachaBox() throws Exception;
	  
	  public GachaBox getGachaBoxByName(final String name) throws Exception;
	  
	  /**
	   * This method and the two below take a name or type first and then the userId, and each
	   * returns an int.
	   */
	  public int getBalance(final String name, String userId) throws Exception;
	  
	  public int getRewardPoints(final String name, String userId) throws Exception;
	  
	  public int getTicketCount(final String type, String userId) throws Exception;
	  
	  public int consumeItem(final int storeItemId, final String userId, final int delta) throws Exception;
	  
	  public int getCounterValue(final int counterId, final String userId) throws Exception;
	  
	  public int getCounter(final String userId, final String counterName, int amount) throws Exception;
	  
	  /**
	   * Declares only IOException, unlike the other network calls, which declare Exception.
	   */
	  public byte[] downloadFile(final String url) throws IOException;
	  
	  public String toHexString(byte[] bytes);

}
