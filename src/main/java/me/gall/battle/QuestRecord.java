/*
 * Keeps a pool of tree nodes that step game actions forward once per update. initPool fills 128
 * records; obtain pops the top free one, and recycle pushes a record and its whole subtree back.
 * update() runs a status machine: 0 activates to 1; 1 runs the type's start handler on GameState
 * and moves to 2; 2 calls the type's per-tick handler, and 3 means done. Each update also updates
 * every child and returns true only when the node and all its children are at status 3. The static
 * completed flag is cleared whenever any node reports it is not done.
 */
package me.gall.battle;

public class QuestRecord implements Listener {
   /**
    * Cleared by obtain() and by any update() that returns false, so a caller that sets it before
    * updating a tree can read afterwards whether every node finished.
    */
   static boolean completed;
   static int frameCounter;
   static final int POOL_CAPACITY = 128;
   private static QuestRecord[] pool = null;
   /**
    * Index of the top free record: 127 after initPool, -1 once all 128 are out; obtain reads then
    * decrements, recycle increments then writes.
    */
   static int poolIndex = 0;
   int timer;
   QuestRecord parent;
   int[] buffer;
   int subType;
   int originX;
   int extra;
   int originY;
   int extra2;
   int subPhase;
   int ticks;
   int status;
   int paramCount;
   int reserved;
   int angle;
   int type;
   /**
    * addChild and addParam do not check bounds, so a 17th child or an 11th param throws
    * ArrayIndexOutOfBoundsException.
    */
   QuestRecord[] children = new QuestRecord[16];
   int[] params = new int[10];
   int childCount = 0;
   int flag = 0;
   // A battle action as JsonParser.encodeRecordEntry writes it: its record, source unit and
   // target units (indices into GameState.combatants).
   int recordIndex;
   int sourceIndex;
   int[] targetIndices;

   QuestRecord() {}

   static void initPool() {
      // Only the first call allocates; later calls leave the pool and index as they are.
      if(pool == null) {
         pool = new QuestRecord[POOL_CAPACITY];
         poolIndex = POOL_CAPACITY - 1;
         for(int i = 0; i < POOL_CAPACITY; ++i) {
            pool[i] = new QuestRecord();
         }
      }
   }

   /**
    * Requires initPool(); with poolIndex at -1 the read throws. The record keeps its old field
    * values until init or setup is called.
    */
   static QuestRecord obtain() {
      QuestRecord record = pool[poolIndex];
      --poolIndex;
      completed = false;
      return record;
   }

   void addChild(QuestRecord child) {
      child.parent = this;
      this.children[this.childCount] = child;
      ++this.childCount;
   }

   /**
    * Resets the state machine to status 0 but leaves params, children and coordinates untouched.
    */
   void init(int type, int subType) {
      this.type = type;
      this.subType = subType;
      this.status = 0;
      this.flag = 0;
      this.ticks = 0;
      this.subPhase = 0;
      this.timer = 0;
   }

   void addParam(int value) {
      this.params[this.paramCount] = value;
      ++this.paramCount;
   }

   void clearFields() {
      this.childCount = 0;
      this.paramCount = 0;
      this.parent = null;
      this.buffer = null;
   }

   // Returns this record and all its children to the pool.
   void recycle() {
      // Children are pushed before their parent, so a parent with two children pushes child 0,
      // then child 1, then itself, and the next obtain returns the parent.
      for(int i = 0; i < this.childCount; ++i) {
         this.children[i].recycle();
         this.children[i] = null;
      }
      this.clearFields();
      ++poolIndex;
      pool[poolIndex] = this;
   }

   void setup(int originX, int originY, int angle, int first, int paramCount) {
      this.originX = originX;
      this.originY = originY;
      this.angle = angle;
      this.params[0] = first;
      // Overwrites paramCount without clearing params above index 0, which keep whatever values
      // they held before.
      this.paramCount = paramCount;
   }

   QuestRecord getFirstLeaf() {
      QuestRecord node = this;
      if(this.childCount > 0) {
         // Follows the first child at each level until it reaches a node with no children.
         for(node = this.children[0]; node.childCount > 0; node = node.children[0]) {
         }
      }

      return node;
   }

   boolean allChildrenDone() {
      for(int i = 0; i < this.childCount; ++i) {
         // Status 3 marks a finished node; a record with no children counts as all done.
         if(this.children[i].status != 3) {
            return false;
         }
      }
      return true;
   }

   boolean update() {
      boolean done;
      switch (this.status) {
         case 0:
            this.activate();
            done = false;
            break;
         case 1:
            this.runAction();
            // falls through
         default:
            done = false;
            break;
         case 2:
            this.runPhase();
            done = false;
            break;
         case 3:
            done = true;
            break;
      }

      for(int i = 0; i < this.childCount; ++i) {
         // The non-short-circuit &= means every child is updated on each call, even after one has
         // already reported not done.
         done &= this.children[i].update();
      }

      if(!done) {
         completed = false;
      }

      return done;
   }

   private void activate() {
      // Only subType 0 moves to status 1; any other subType stays at status 0 and repeats this
      // check on each update.
      switch (this.subType) {
         case 0:
            this.status = 1;
            break;
      }

   }

   private void runAction() {
      // Set before the dispatch, so a handler may still change the status itself.
      this.status = 2;
      switch (this.type) {
         case 0:
            GameState.copyMoveCommand(this);
            break;
         case 1:
            GameState.duplicateEffect(this);
            break;
         case 2:
            GameState.runBattleTurn(this);
            break;
         case 3:
            GameState.applyCommand(this);
            break;
         case 4:
            GameState.decideUnitAction(this);
            break;
         case 5:
            GameState.startEffect(this);
            break;
         case 6:
            GameState.drawArrow(this);
            break;
         case 7:
            GameState.placeSprite(this);
            break;
         case 8:
            GameState.resolveMove(this);
            break;
         case 9:
            GameState.prepareMoveCommand(this);
            break;
         case 10:
            GameState.finishMoveCommand(this);
            break;
         case 11:
            GameState.resetSelection(this);
            break;
         case 12:
            GameState.beginAttackPhase(this);
            break;
         case 13:
            GameState.prepareTurnCommand(this);
            break;
         case 14:
            GameState.setTileMode(this);
            break;
         case 15:
            GameState.resetWindowCounter(this);
            break;
         case 16:
            GameState.onSceneEnter(this);
      }

   }

   private void runPhase() {
      switch (this.type) {
         case 0:
            this.status = 3;
            break;
         case 1:
            switch (this.subPhase) {
               case 0:
                  if(this.allChildrenDone()) {
                     // Needs at least two children: once every child has status 3, child 1 is
                     // restarted at status 1, and the record finishes when all children are done
                     // again.
                     this.children[1].start();
                     this.subPhase = 1;
                  }

                  ++this.ticks;
                  return;
               case 1:
                  if(this.allChildrenDone()) {
                     this.status = 3;
                  }

                  ++this.ticks;
                  return;
            }

            ++this.ticks;
            return;
         case 2:
            GameState.updateBattleTurn(this);
            break;
         case 3:
            GameState.updateCommand(this);
            break;
         case 4:
            GameState.updateUnitAction(this);
            break;
         case 5:
            GameState.updateEffect(this);
            break;
         case 6:
            GameState.updateArrow(this);
            break;
         case 7:
            GameState.updateSprite(this);
            break;
         case 8:
            // Type 8 finishes after a single phase step, right after its start action ran.
            this.status = 3;
            break;
         case 9:
            GameState.updateMoveCommand(this);
            break;
         case 10:
            GameState.updateUnitAction(this);
            break;
         case 11:
            GameState.updateSelection(this);
            break;
         case 12:
            GameState.updateAttackPhase(this);
            break;
         case 13:
            GameState.updateTurnCommand(this);
            break;
         case 14:
            GameState.updateTileMode(this);
            break;
         case 15:
            GameState.updateWindowCounter(this);
            break;
         case 16:
            GameState.updateSceneEnter(this);
      }

      // Counts phase steps; start() resets it to 0.
      ++this.ticks;
   }

   void allocBuffer() {
      this.buffer = new int[199];
   }

   /**
    * Skips activation: the next update runs the type's start action.
    */
   void start() {
      this.status = 1;
      this.ticks = 0;
   }

   protected void release() {
      this.recycle();
   }
}
