/*
 * Stand-in for the SGP game-service client (the maker's SDK and its servers, not available), the
 * ISGP implementation that APIBridge loads by name. It keeps the service in memory: accounts and
 * the logged-in user, players, saves and their stored files, mails, check-ins, leaderboards,
 * announcements, and the servers it hands out by region (the game server's is the setting
 * "game.server", Connector.serverAddress, on this machine).
 *
 * Where the game's callers use a method under another name or another argument order, this class
 * does what the callers ask for: getMails takes (player, page, pageSize, type), getLeaderBoard
 * takes the first and last place, getTicketCount/getLastCheckinTime take (playerId,
 * checkinBoxName), and getCounter(playerId, checkinBoxName, amount) is the check-in itself.
 */
package me.gall.verdandi.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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
import me.gall.verdandi.ISGP;

import com.game.lib.net.Connector;

public class SGP implements ISGP {

    private static final String FILE_PREFIX = "sgp://files/";

    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private final Map<String, String> ownerOfPlayer = new HashMap<String, String>();
    private final Map<String, SgpPlayer> players = new LinkedHashMap<String, SgpPlayer>();
    private final Map<String, Save> saves = new HashMap<String, Save>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final ArrayList<Mail> mails = new ArrayList<Mail>();
    private final Map<String, CheckinBox> checkinBoxes = new HashMap<String, CheckinBox>();
    private final Map<String, long[]> checkins = new HashMap<String, long[]>();
    private final Map<String, LinkedHashMap<String, Integer>> boards = new HashMap<String, LinkedHashMap<String, Integer>>();
    private final Map<Integer, Announcement> announcements = new HashMap<Integer, Announcement>();

    private User currentUser;
    private User deviceUser;
    private String appKey;
    private int nextId;

    // ---- what the service's operators put on it

    public void putAnnouncement(int id, Announcement announcement) {
        announcements.put(id, announcement);
    }

    public void putCheckinBox(String name, CheckinBox box) {
        checkinBoxes.put(name, box);
    }

    // ---- servers

    public Server[] getServers() {
        throw new UnsupportedOperationException("server lists are not kept by the stand-in");
    }

    public Server getCurrentServer() {
        throw new UnsupportedOperationException("server lists are not kept by the stand-in");
    }

    public Server getServer(String server, long gamecode, String client) {
        throw new UnsupportedOperationException("server lists are not kept by the stand-in");
    }

    /**
     * The server of the service that setNotificationFlags selected: "xmj_game" is the game server
     * (the setting), any other key this service itself, for the region.
     */
    public Server getServerByRegion(String server, long gamecode, String client, String region) throws Exception {
        if (region == null) {
            throw new Exception("no region");
        }
        if ("xmj_game".equals(appKey)) {
            return new Server(Connector.serverAddress + "/rpg1.shtml");
        }
        return new Server("sgp://" + appKey + "/" + region);
    }

    public void setNotificationFlags(String appKey, boolean enable, boolean oneway) {
        this.appKey = appKey;
    }

    // ---- users

    public User getCachedUser() {
        return currentUser;
    }

    /**
     * Without a logged-in user the device logs in again as the account it last used, or else as a
     * new guest account (no name, no password), which bindAccount can later name.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            currentUser = deviceUser != null ? deviceUser : newAccount(null, null);
        }
        deviceUser = currentUser;
        return currentUser;
    }

    public String encodeRequest(String body) {
        throw new UnsupportedOperationException("encodeRequest is not kept by the stand-in");
    }

    public void logout(String userId, String token) {
        throw new UnsupportedOperationException("log-outs are not kept by the stand-in");
    }

    public User register(String username, String password) {
        throw new UnsupportedOperationException("registrations are not kept by the stand-in");
    }

    public User login(String username, String password) throws Exception {
        String userId = findAccount(username);
        if (userId == null || !accounts.get(userId)[1].equals(password)) {
            throw new Exception("wrong user name or password");
        }
        currentUser = new User(userId);
        deviceUser = currentUser;
        return currentUser;
    }

    /**
     * Gives the account userId a user name and password (a guest account becomes one that can log
     * in from another device).
     */
    public User bindAccount(String userId, String username, String password) throws Exception {
        String owner = findAccount(username);
        if (owner != null && !owner.equals(userId)) {
            throw new Exception("user name taken: " + username);
        }
        accounts.put(userId, new String[] { username, password });
        currentUser = new User(userId);
        deviceUser = currentUser;
        return currentUser;
    }

    public User loginWithToken(String userId, String token, String language) {
        throw new UnsupportedOperationException("token login is not kept by the stand-in");
    }

    public void clearCache() {
        throw new UnsupportedOperationException("caches are not kept by the stand-in");
    }

    /** Ends this client's session. */
    public void destroy() {
        currentUser = null;
    }

    private User newAccount(String username, String password) {
        String userId = "u" + (++nextId);
        accounts.put(userId, new String[] { username, password });
        return new User(userId);
    }

    private String findAccount(String username) {
        for (Map.Entry<String, String[]> account : accounts.entrySet()) {
            if (username != null && username.equals(account.getValue()[0])) {
                return account.getKey();
            }
        }
        return null;
    }

    private String userId() throws Exception {
        if (currentUser == null) {
            throw new Exception("not logged in");
        }
        return currentUser.getUserid();
    }

    // ---- mails

    /** Marks the mail read. */
    public void markMailRead(Mail mail) {
        Mail stored = storedMail(mail);
        if (stored != null) {
            stored.setStatus(1);
        }
    }

    /** Removes the mail (the callers' delete and collect). */
    public void deleteMail(Mail mail) {
        mails.remove(storedMail(mail));
    }

    public void deleteMails(Mail[] mails) {
        throw new UnsupportedOperationException("mail batches are not kept by the stand-in");
    }

    /** The page-th page (from 0) of pageSize mails of the given type sent to the player. */
    public Mail[] getMails(SgpPlayer player, int page, int pageSize, int type) {
        ArrayList<Mail> found = new ArrayList<Mail>();
        int skip = page * pageSize;
        for (Mail mail : mails) {
            if (mail.getToId().equals(player.getId()) && mail.getType().intValue() == type
                    && skip-- <= 0 && found.size() < pageSize) {
                found.add(mail);
            }
        }
        return found.toArray(new Mail[found.size()]);
    }

    public Mail[] getMailsSince(SgpPlayer player, long date) {
        throw new UnsupportedOperationException("mail batches are not kept by the stand-in");
    }

    public void sendMails(Mail[] mails) {
        throw new UnsupportedOperationException("mail batches are not kept by the stand-in");
    }

    public void sendMail(Mail mail) {
        mail.setId("m" + (++nextId));
        if (mail.getSendTime() == null) {
            mail.setSendTime(Long.valueOf(System.currentTimeMillis()));
        }
        if (mail.getType() == null) {
            mail.setType(Integer.valueOf(0));
        }
        mail.setStatus(Integer.valueOf(0));
        mails.add(mail);
    }

    private Mail storedMail(Mail mail) {
        for (Mail stored : mails) {
            if (stored.getId().equals(mail.getId())) {
                return stored;
            }
        }
        return null;
    }

    public void invite(String inviter, String userId) {
        throw new UnsupportedOperationException("invitations are not kept by the stand-in");
    }

    // ---- players and saves

    public Save loadSave(SgpPlayer player) {
        return saves.get(player.getId());
    }

    /** Stores the player's changes; the player must exist. */
    public SgpPlayer updatePlayer(SgpPlayer player) throws Exception {
        if (!players.containsKey(player.getId())) {
            throw new Exception("no such player: " + player.getId());
        }
        players.put(player.getId(), copy(player));
        return copy(player);
    }

    /**
     * The stored record of the player; a player without an id is new and is stored under the
     * logged-in user.
     */
    public SgpPlayer refreshPlayer(SgpPlayer player) throws Exception {
        SgpPlayer stored = player.getId() == null ? null : players.get(player.getId());
        if (player.getId() == null) {
            stored = copy(player);
            stored.setId("p" + (++nextId));
            ownerOfPlayer.put(stored.getId(), userId());
            players.put(stored.getId(), stored);
        } else if (stored == null) {
            throw new Exception("no such player: " + player.getId());
        }
        return copy(stored);
    }

    public SgpPlayer[] searchPlayers(String nick, int page, int limit) {
        throw new UnsupportedOperationException("player search is not kept by the stand-in");
    }

    public SgpPlayer getPlayer() {
        throw new UnsupportedOperationException("single player look-ups are not kept by the stand-in");
    }

    public SgpPlayer getPlayerById(int id) {
        throw new UnsupportedOperationException("single player look-ups are not kept by the stand-in");
    }

    /** The players of the logged-in user. */
    public SgpPlayer[] getAllPlayers() throws Exception {
        String userId = userId();
        ArrayList<SgpPlayer> own = new ArrayList<SgpPlayer>();
        for (SgpPlayer player : players.values()) {
            if (userId.equals(ownerOfPlayer.get(player.getId()))) {
                own.add(copy(player));
            }
        }
        return own.toArray(new SgpPlayer[own.size()]);
    }

    public SgpPlayer[] getRankedPlayers(String leaderBoardId, int page, int limit) {
        throw new UnsupportedOperationException("ranked players are not kept by the stand-in");
    }

    public SgpPlayer[] getPlayersInRange(long topC, int meC, int lessC) {
        throw new UnsupportedOperationException("player ranges are not kept by the stand-in");
    }

    public SgpPlayer[] getFriends(String id) {
        throw new UnsupportedOperationException("friends are not kept by the stand-in");
    }

    public SgpPlayer[] getBlockedPlayers(String id) {
        throw new UnsupportedOperationException("blocked players are not kept by the stand-in");
    }

    /**
     * Stores the save's content (hex text) as a file and keeps the save with the file's address
     * as its content, and the upload time.
     */
    public Save saveData(SgpPlayer player, Save save) {
        String hex = save.getContent();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        String address = FILE_PREFIX + player.getId() + "/save";
        files.put(address, bytes);
        Save stored = new Save();
        stored.setContent(address);
        stored.setLastUploadTime(Long.valueOf(System.currentTimeMillis()));
        saves.put(player.getId(), stored);
        return stored;
    }

    private static SgpPlayer copy(SgpPlayer player) {
        SgpPlayer p = new SgpPlayer();
        p.setId(player.getId());
        p.setCustomId(player.getCustomId());
        p.setName(player.getName());
        p.setLevel(player.getLevel());
        p.setType(player.getType());
        p.setVip(player.getVip());
        return p;
    }

    // ---- check-ins

    public CheckinBox getCheckinBox(String name) {
        return checkinBoxes.get(name);
    }

    public long getLastCheckinTime(String playerId, String boxName) {
        long[] checkin = checkins.get(playerId + "/" + boxName);
        return checkin == null ? 0L : checkin[1];
    }

    /** The current streak: 0 when the last check-in was before yesterday. */
    public int getTicketCount(String playerId, String boxName) {
        long[] checkin = checkins.get(playerId + "/" + boxName);
        return checkin == null || checkin[1] < midnight(-1) ? 0 : (int) checkin[0];
    }

    /**
     * Checks the player in, the streak growing by amount, and answers the new streak; 0 when the
     * player has checked in today. After the box's longest streak the count starts again.
     */
    public int getCounter(String playerId, String boxName, int amount) {
        long[] checkin = checkins.get(playerId + "/" + boxName);
        if (checkin != null && checkin[1] >= midnight(0)) {
            return 0;
        }
        int streak = checkin == null || checkin[1] < midnight(-1) ? amount : (int) checkin[0] + amount;
        CheckinBox box = checkinBoxes.get(boxName);
        if (box != null && streak > box.getMaxCheckinTimes()) {
            streak = amount;
        }
        checkins.put(playerId + "/" + boxName, new long[] { streak, System.currentTimeMillis() });
        return streak;
    }

    private static long midnight(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    // ---- leaderboards

    public LeaderBoardScore[] getTopScores(String leaderBoardId, int limit) {
        return getLeaderBoard(leaderBoardId, 0, limit - 1);
    }

    public void submitScore(String leaderBoardId, SgpPlayer player, int score) {
        throw new UnsupportedOperationException("best scores are not kept by the stand-in");
    }

    public void updatePlayerScore(String leaderBoardId, SgpPlayer player, int score) {
        board(leaderBoardId).put(player.getId(), Integer.valueOf(score));
    }

    /** The entries from place first to place last (both included, 0 is the top). */
    public LeaderBoardScore[] getLeaderBoard(String leaderBoardId, int first, int last) {
        ArrayList<String> order = ranked(leaderBoardId);
        ArrayList<LeaderBoardScore> found = new ArrayList<LeaderBoardScore>();
        for (int i = Math.max(0, first); i <= last && i < order.size(); i++) {
            found.add(new LeaderBoardScore(i));
        }
        return found.toArray(new LeaderBoardScore[found.size()]);
    }

    public LeaderBoardScore getLeaderBoardScore(String leaderBoardId, SgpPlayer player) {
        ArrayList<String> order = ranked(leaderBoardId);
        int index = order.indexOf(player.getId());
        return index < 0 ? null : new LeaderBoardScore(index);
    }

    private LinkedHashMap<String, Integer> board(String leaderBoardId) {
        LinkedHashMap<String, Integer> board = boards.get(leaderBoardId);
        if (board == null) {
            board = new LinkedHashMap<String, Integer>();
            boards.put(leaderBoardId, board);
        }
        return board;
    }

    private ArrayList<String> ranked(String leaderBoardId) {
        final LinkedHashMap<String, Integer> board = board(leaderBoardId);
        ArrayList<String> order = new ArrayList<String>(board.keySet());
        java.util.Collections.sort(order, new java.util.Comparator<String>() {
            public int compare(String a, String b) {
                return board.get(b).compareTo(board.get(a));
            }
        });
        return order;
    }

    // ---- announcements, campaigns, gacha, counters

    public Announcement getAnnouncement(int id) {
        return announcements.get(id);
    }

    public String draw(String gachaboxName, int amount, int consume) {
        throw new UnsupportedOperationException("gacha boxes are not kept by the stand-in");
    }

    public Campaign[] getCampaigns(long fromDate, long toDate) {
        throw new UnsupportedOperationException("campaigns are not kept by the stand-in");
    }

    public CampaignDetail getCampaignDetail(int id) {
        throw new UnsupportedOperationException("campaigns are not kept by the stand-in");
    }

    public Campaign[] getAvailableCampaigns() {
        throw new UnsupportedOperationException("campaigns are not kept by the stand-in");
    }

    public int getCampaignProgress(int id, String userId) {
        throw new UnsupportedOperationException("campaigns are not kept by the stand-in");
    }

    public int increaseCampaignProgress(int id, String userId, int delta) {
        throw new UnsupportedOperationException("campaigns are not kept by the stand-in");
    }

    public GachaBox[] getAvailableGachaBox() {
        throw new UnsupportedOperationException("gacha boxes are not kept by the stand-in");
    }

    public GachaBox getGachaBoxByName(String name) {
        throw new UnsupportedOperationException("gacha boxes are not kept by the stand-in");
    }

    public int getRewardPoints(String name, String userId) {
        throw new UnsupportedOperationException("reward points are not kept by the stand-in");
    }

    public int consumeItem(int storeItemId, String userId, int delta) {
        throw new UnsupportedOperationException("store items are not kept by the stand-in");
    }

    public int getCounterValue(int counterId, String userId) {
        throw new UnsupportedOperationException("counters are not kept by the stand-in");
    }

    public int getBalance(String name, String userId) {
        throw new UnsupportedOperationException("balances are not kept by the stand-in");
    }

    // ---- files

    /** The file that the service stored at this address. */
    public byte[] downloadFile(String url) throws IOException {
        byte[] bytes = files.get(url);
        if (bytes == null) {
            throw new IOException("no file at " + url);
        }
        return bytes.clone();
    }

    public String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
