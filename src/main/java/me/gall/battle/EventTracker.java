/*
 * Reports named analytics events through an ILogger obtained from APIBridge, but only while
 * AppDir.isEnabled() is true. initLogger must run first to assign the static logger; send,
 * sendWithParams and sendWithLists then forward an event name, optionally with parameters. The
 * other senders turn a game id or GameState fields into an event name, by a switch over fixed ids
 * or a suffix table. Names are built from GameState when the call is made, so that state must
 * already be set, and ids that match no case in sendCreateAura, sendBuy or the pet-upgrade senders
 * send nothing.
 */
package me.gall.battle;

import app.core.AppDir;
import com.game.client.util.TextRenderer;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ILogger;

public class EventTracker {
   /**
    * sendBuy writes its names as literals, and for pets, flags and element changers it appends a
    * number, so Buy_SPPet becomes Buy_SPPet1 to Buy_SPPet4.
    */
   public static final String cashDxVip = "CashDX_VIP";
   public static final String buySpPet = "Buy_SPPet";
   public static final String buySpFlag = "Buy_SPFlag";
   public static final String buyElementChanger = "Buy_ElementChanger";
   public static final String buyPowPotion = "Buy_POWPotion";
   public static final String buyDexPotion = "Buy_DEXPotion";
   public static final String buySpdPotion = "Buy_SPDPotion";
   public static final String buyHpPotion = "Buy_HPPotion";
   public static final String buyAllPotion = "Buy_AllPotion";
   public static final String buyWeaponBox = "Buy_WeaponBox";
   public static final String buyPetBox = "Buy_PetBox";
   public static final String buyPetExpPotion = "Buy_PetEXPPotion";
   public static final String buyHp100Potion = "Buy_HP100Potion";
   public static final String buy7dayVip = "Buy_7dayVip";
   public static final String buyResetPotion = "Buy_ResetPotion";
   public static final String buyStructureUpgrader = "Buy_StructureUpgrader";
   public static final String buyInventoryExpander = "Buy_InventoryExpander";
   public static final String buyWeaponHouseExpander = "Buy_WeaponHouseExpander";
   public static final String buyTrainingChance = "Buy_TrainingChance";
   public static final String buyRenamer = "Buy_Renamer";
   public static final String buySkillBox = "Buy_SkillBox";
   public static final String buyEightDiagramSky = "Buy_Eight_Diagram_Sky";
   /**
    * Each array holds three stage variants: index 0 is Stage1 and index 2 is Stage3, so an index
    * taken from a zero-based stage must stay within 0..2. The two arrays below use the same
    * layout.
    */
   public static final String[] keepItemEvents = new String[]{"Wonderland_Stage1_KeepItem", "Wonderland_Stage2_KeepItem", "Wonderland_Stage3_KeepItem"};
   public static final String[] loseItemEvents = new String[]{"Wonderland_Stage1_LoseItem", "Wonderland_Stage2_LoseItem", "Wonderland_Stage3_LoseItem"};
   public static final String[] giveUpEvents = new String[]{"Wonderland_Stage1_GiveUp", "Wonderland_Stage2_GiveUp", "Wonderland_Stage3_GiveUp"};
   public static final String battleWonderlandMap = "Battle_Wonderland_Map";
   public static final String battleFriendPk = "Battle_FriendPK";
   public static final String openFriendBox = "Open_FriednBox";
   public static final String epayCardTypePrefix = "Epay_CardType_";
   public static final String charSelectClass = "CharSelect_Class";
   public static final String battleTraining = "Battle_Training";
   public static final String cashDxOverride = "CashDX_Override";
   public static final String cashDxTokenGrade = "CashDX_Token_Grade";
   public static final String cashDxMoney = "CashDX_Money";
   public static final String createAuraPet9 = "CreateAura_Pet9";
   public static final String createAuraPet10 = "CreateAura_Pet10";
   public static final String createAuraPet11 = "CreateAura_Pet11";
   public static final String createAuraPet12 = "CreateAura_Pet12";
   public static final String duel = "Duel";
   public static final String buyGiftElementPack = "Buy_Gift_ElementPack";
   public static final String dailyCheckin = "DailyCheckin";
   public static final String appKey = "YOUR_APP_KEY";
   public static final String mmChannel = "MM";
   public static final String mmMobileSd = "MM移动SD";
   public static final String cashDjCardTypePrefix = "Cash_DJ_CardType_";
   /**
    * sendLevelUp writes this same text inline and then appends the stat value.
    */
   public static final String levelUpPrefix = "LevelUp_";
   public static final String contestRegister = "Contest_Register";
   public static final String battleArenaMoney = "Battle_Arena_Money";
   public static final String battleArenaToken = "Battle_Arena_Token";
   public static final String shareSuccess = "Share_Success";
   /**
    * These names stop before the step number, which the pet-upgrade senders append, giving names
    * such as Upgrade_Pet1_+3.
    */
   public static final String upgradePet1Plus = "Upgrade_Pet1_+";
   public static final String upgradePet2Plus = "Upgrade_Pet2_+";
   public static final String upgradePet3Plus = "Upgrade_Pet3_+";
   public static final String upgradePet4Plus = "Upgrade_Pet4_+";
   public static final String upgradePet5Plus = "Upgrade_Pet5_+";
   public static final String upgradePet6Plus = "Upgrade_Pet6_+";
   public static final String upgradePet7Plus = "Upgrade_Pet7_+";
   public static final String upgradePet8Plus = "Upgrade_Pet8_+";
   public static final String upgradePet9Plus = "Upgrade_Pet9_+";
   public static final String upgradePet10Plus = "Upgrade_Pet10_+";
   public static final String upgradePet11Plus = "Upgrade_Pet11_+";
   public static final String upgradePet12Plus = "Upgrade_Pet12_+";
   public static final String createAuraPet1 = "CreateAura_Pet1";
   public static final String createAuraPet2 = "CreateAura_Pet2";
   public static final String createAuraPet3 = "CreateAura_Pet3";
   public static final String createAuraPet4 = "CreateAura_Pet4";
   public static final String createAuraPet5 = "CreateAura_Pet5";
   public static final String createAuraPet6 = "CreateAura_Pet6";
   public static final String createAuraPet7 = "CreateAura_Pet7";
   public static final String createAuraPet8 = "CreateAura_Pet8";
   /**
    * Assigned only by initLogger and null until then. Every sender dereferences it once
    * AppDir.isEnabled() is true, so initLogger has to be called before any event is sent.
    */
   private static ILogger logger;

   /**
    * The two arrays go to logEvent as given, and any pairing of keys with values is left to the
    * logger.
    */
   public static void sendWithLists(String event, String[] keys, String[] values) {
      if (AppDir.isEnabled()) {
         logger.logEvent(event, keys, values);
      }

   }

   /**
    * Maps each aura pet id to its event. Ids step by 10 in two groups: 200000 to 200070 for pets 1
    * to 8, and 201000 to 201030 for pets 9 to 12. Any other id, such as 200005, sends nothing.
    */
   public static void sendCreateAura(int petId) {
      switch(petId) {
      case 200000:
         send("CreateAura_Pet1");
         break;
      case 200010:
         send("CreateAura_Pet2");
         break;
      case 200020:
         send("CreateAura_Pet3");
         break;
      case 200030:
         send("CreateAura_Pet4");
         break;
      case 200040:
         send("CreateAura_Pet5");
         break;
      case 200050:
         send("CreateAura_Pet6");
         break;
      case 200060:
         send("CreateAura_Pet7");
         break;
      case 200070:
         send("CreateAura_Pet8");
         break;
      case 201000:
         send("CreateAura_Pet9");
         break;
      case 201010:
         send("CreateAura_Pet10");
         break;
      case 201020:
         send("CreateAura_Pet11");
         break;
      case 201030:
         send("CreateAura_Pet12");
      }

   }

   /**
    * Sends DailyCheckin with one parameter named days, holding day as decimal text, so day 7 sends
    * the value "7".
    */
   public static void sendDailyCheckin(int day) {
      sendWithParams("DailyCheckin", "days", String.valueOf(day));
   }

   /**
    * Maps a shop item id to its purchase event, so 830022 sends Buy_SPFlag3. An id without a case
    * sends nothing, including ids that fall between listed ones, such as 830044.
    */
   public static void sendBuy(int itemId) {
      switch(itemId) {
      case 821000:
         send("Buy_SPPet1");
         break;
      case 821001:
         send("Buy_SPPet2");
         break;
      case 821002:
         send("Buy_SPPet3");
         break;
      case 821003:
         send("Buy_SPPet4");
         break;
      case 830020:
         send("Buy_SPFlag1");
         break;
      case 830021:
         send("Buy_SPFlag2");
         break;
      case 830022:
         send("Buy_SPFlag3");
         break;
      case 830023:
         send("Buy_SPFlag4");
         break;
      case 830024:
         send("Buy_SPFlag5");
         break;
      case 830030:
         send("Buy_ElementChanger1");
         break;
      case 830031:
         send("Buy_ElementChanger2");
         break;
      case 830032:
         send("Buy_ElementChanger3");
         break;
      case 830033:
         send("Buy_ElementChanger4");
         break;
      case 830034:
         send("Buy_ElementChanger5");
         break;
      case 830040:
         send("Buy_POWPotion");
         break;
      case 830041:
         send("Buy_DEXPotion");
         break;
      case 830042:
         send("Buy_SPDPotion");
         break;
      case 830043:
         send("Buy_HPPotion");
         break;
      case 830048:
         send("Buy_AllPotion");
         break;
      case 830060:
         send("Buy_WeaponBox");
         break;
      case 830061:
         send("Buy_PetBox");
         break;
      case 830064:
         send("Buy_Gift_ElementPack");
         break;
      case 830067:
         send("Buy_SkillBox");
         break;
      case 830070:
         send("Buy_PetEXPPotion");
         break;
      case 830071:
         send("Buy_HP100Potion");
         break;
      case 830101:
         send("Buy_7dayVip");
         break;
      case 830110:
         send("Buy_ResetPotion");
         break;
      case 830120:
         send("Buy_StructureUpgrader");
         break;
      case 830121:
         send("Buy_InventoryExpander");
         break;
      case 830122:
         send("Buy_WeaponHouseExpander");
         break;
      case 830160:
         send("Buy_Renamer");
         break;
      case 830180:
         send("Buy_Eight_Diagram_Sky");
      }

   }

   /**
    * Gets the logger and at once logs an error record built from the first three lines returned by
    * TextRenderer.readConfigLines("res"). While AppDir is disabled it does nothing, and logger
    * stays null.
    */
   public static void initLogger() {
      if (AppDir.isEnabled()) {
         try {
            logger = APIBridge.getLogger();
            // If fewer than three lines come back, info[2] throws and the catch below prints it.
            // logger is already assigned by then, so later sends still go through.
            String[] info = TextRenderer.readConfigLines("res");
            logger.logError(info[0], info[1], info[2]);
         } catch (Exception e) {
            // Every failure here is only printed. If APIBridge.getLogger itself throws, logger
            // stays null.
            e.printStackTrace();
         }
      }

   }

   /**
    * difficulty 0..3 selects the difficulty suffix; any other value sends the map name with no
    * suffix.
    */
   public static void sendWonderlandMap() {
      String suffix = "";
      // difficulty and mapIndex are read from shared GameState when this runs, so they must
      // already be set for the battle being reported.
      switch(GameState.difficulty) {
      case 0:
         suffix = "_Easy";
         break;
      case 1:
         suffix = "_Normal";
         break;
      case 2:
         suffix = "_Hard";
         break;
      case 3:
         suffix = "_Nightmare";
      }

      // The parentheses force integer addition before concatenation. mapIndex is zero-based, so
      // mapIndex 2 with difficulty 1 sends "Battle_Wonderland_Map3_Normal". Without them, "2" and
      // "1" would be appended as text.
      send("Battle_Wonderland_Map" + (GameState.mapIndex + 1) + suffix);
   }

   /**
    * Reports only every fifth value of stats[64] on the first role: 15 sends LevelUp_15, while 16
    * sends nothing. Java's remainder keeps the sign, so 0 and negative multiples of 5 also pass
    * the check. roles[0] must be non-null and must have at least 65 stats.
    */
   public static void sendLevelUp() {
      if (GameState.roles[0].stats[64] % 5 == 0) {
         send("LevelUp_" + GameState.roles[0].stats[64]);
      }

   }

   /**
    * arenaBand 0..9 picks a level-band suffix; any other value sends the bare
    * "Battle_Arena_Money".
    */
   public static void sendArenaMoney() {
      String suffix = "";
      // arenaBand comes from GameState when this runs; for example, arenaBand 3 sends
      // Battle_Arena_Money_30-39.
      switch(GameState.arenaBand) {
      case 0:
         suffix = "_1-9";
         break;
      case 1:
         suffix = "_10-19";
         break;
      case 2:
         suffix = "_20-29";
         break;
      case 3:
         suffix = "_30-39";
         break;
      case 4:
         suffix = "_40-49";
         break;
      case 5:
         suffix = "_50-59";
         break;
      case 6:
         suffix = "_60-69";
         break;
      case 7:
         suffix = "_70-79";
         break;
      case 8:
         suffix = "_80-89";
         break;
      case 9:
         suffix = "_90-99";
      }

      send("Battle_Arena_Money" + suffix);
   }

   /**
    * Same level-band suffixes as sendArenaMoney. An arenaBand outside 0..9 sends the bare
    * "Battle_Arena_Token".
    */
   public static void sendArenaToken() {
      String suffix = "";
      // This table repeats the one in sendArenaMoney, so the two must be edited together to keep
      // the money and token names aligned. For example, arenaBand 0 sends Battle_Arena_Token_1-9.
      switch(GameState.arenaBand) {
      case 0:
         suffix = "_1-9";
         break;
      case 1:
         suffix = "_10-19";
         break;
      case 2:
         suffix = "_20-29";
         break;
      case 3:
         suffix = "_30-39";
         break;
      case 4:
         suffix = "_40-49";
         break;
      case 5:
         suffix = "_50-59";
         break;
      case 6:
         suffix = "_60-69";
         break;
      case 7:
         suffix = "_70-79";
         break;
      case 8:
         suffix = "_80-89";
         break;
      case 9:
         suffix = "_90-99";
      }

      send("Battle_Arena_Token" + suffix);
   }

   // The last digit of the target id is the current upgrade step, the rest the pet base id.
   public static void sendPetUpgradeLow() {
      // Java's remainder keeps the sign, so a negative targetId gives a negative subId and a base
      // that matches no case, and nothing is sent.
      int subId = GameState.targetId % 10;
      // Subtracting the last digit rounds the id down to its base. targetId 200034 gives base
      // 200030 and subId 4, which sends Upgrade_Pet4_+5.
      switch(GameState.targetId - GameState.targetId % 10) {
      case 200000:
         // Only digits 0..8 have cases, so a last digit of 9 sends nothing. Each case increments
         // before it concatenates, so the number sent is one more than the last digit.
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet1_+" + subId);
         }
         // Each outer case needs its break. Without this one, control would fall into the Pet2
         // switch with subId already raised; for example, digit 0 would send Upgrade_Pet1_+1 and
         // then Upgrade_Pet2_+2.
         break;
      case 200010:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet2_+" + subId);
         }
         break;
      case 200020:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet3_+" + subId);
         }
         break;
      case 200030:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet4_+" + subId);
         }
         break;
      case 200040:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet5_+" + subId);
         }
         break;
      case 200050:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet6_+" + subId);
         }
         break;
      case 200060:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet7_+" + subId);
         }
         break;
      case 200070:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet8_+" + subId);
         }
      }

   }

   /**
    * Uses the same scheme as sendPetUpgradeLow, but for pets 9 to 12, whose ids are based at
    * 201000. targetId 201017 gives base 201010 and sends Upgrade_Pet10_+8. Ids handled by the low
    * variant send nothing here, and the reverse also holds.
    */
   public static void sendPetUpgradeHigh() {
      int subId = GameState.targetId % 10;
      switch(GameState.targetId - GameState.targetId % 10) {
      case 201000:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet9_+" + subId);
         }
         // As in the low variant, these breaks stop one pet's inner switch from falling into the
         // next pet's.
         break;
      case 201010:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet10_+" + subId);
         }
         break;
      case 201020:
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
            break;
         case 8:
            ++subId;
            send("Upgrade_Pet11_+" + subId);
         }
         break;
      case 201030:
         // A last digit of 9 has no case here either, so nothing is sent for it.
         switch(subId) {
         case 0:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 1:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 2:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 3:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 4:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 5:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 6:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 7:
            ++subId;
            send("Upgrade_Pet12_+" + subId);
            break;
         case 8:
            // The increment again happens before concatenation, so digit 8 sends Upgrade_Pet12_+9.
            ++subId;
            send("Upgrade_Pet12_+" + subId);
         }
      }

   }

   /**
    * Sends a single key-value pair through logInfo. Like send, it does nothing while AppDir is
    * disabled; when AppDir is enabled, it needs initLogger to have run.
    */
   public static void sendWithParams(String event, String key, String value) {
      if (AppDir.isEnabled()) {
         logger.logInfo(event, key, value);
      }

   }

   /**
    * Every name-building sender except sendDailyCheckin ends here. Each call checks
    * AppDir.isEnabled() again, so the gate applies to each event rather than once at startup.
    */
   public static void send(String event) {
      if (AppDir.isEnabled()) {
         logger.send(event);
      }

   }
}
