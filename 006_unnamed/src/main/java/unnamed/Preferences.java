/*
 * Persists settings, the locator, favorites, cached search data, user rights, user messages and
 * splash data in MIDP record stores, one store per kind. Most stores hold an int version in record
 * 1 and data from record 2 on: createStore deletes and recreates a store with that record,
 * openVerifiedStore deletes and refuses a store whose version differs, and closeStore closes and
 * optionally deletes. A separate versions store tracks versions for maps, settings, userdata and
 * favorites. Every read and write passes through one shared RecordBuffer; the userdata and
 * favorites stores stay open between calls while the others are opened per call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class Preferences {
   /**
    * Set once by createInstance; getInstance returns null until then.
    */
   private static Preferences instance;
   private ServerClient serverList;
   /**
    * Shared by all methods: a write is getOutput, then writes, then addRecord or writeRecord; a
    * read returns a stream over one record.
    */
   private RecordBuffer recordIO = new RecordBuffer(4000);
   
   /**
    * Static and left open by loadFavorites; addFavorite, updateFavorite, removeFavorite and
    * removeAllFavorites use it without opening it, so loadFavorites must run first.
    */
   private static RecordStore favoritesStore;
   private RecordStore userDataStore;
   /**
    * Favorites whose record updateFavorite rewrote to the short form of byte 2 plus id; removal
    * finds each record through the item's index.
    */
   private ItemList2 favorites = new ItemList2();
   /**
    * When true, locator and top-region updates stay in memory and userdata is not written.
    */
   private boolean offlineMode = false;
   
   /**
    * In-memory copy of userdata record 1; never null, since setLocator ignores null and the
    * loaders use "" for an empty record.
    */
   public String locator = "";

   public static Preferences getInstance() {
      return instance != null?instance:null;
   }

   /**
    * The first client given wins; later calls return the existing instance and ignore their
    * argument.
    */
   public static Preferences createInstance(ServerClient client) {
      if(instance == null) {
         instance = new Preferences(client);
      }

      return instance;
   }

   /**
    * initVersions runs first, so stores with outdated versions are gone before the server list is
    * read; errors opening userdata are ignored.
    */
   private Preferences(ServerClient client) {
      this.serverList = client;
      this.initVersions();
      this.loadServerList(this.serverList);

      try {
         this.openUserDataStore();
         System.gc();
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      }

   }

   /**
    * The splashvendor store (version 1000) is padded to version plus two records: record 2 holds
    * the cache's pendingId and record 3 its data, loaded when both are non-empty. A fresh store of
    * exactly three records with empty data loads nothing; any other shape or any exception deletes
    * the store and clears the cache.
    */
   public final synchronized void loadSplashVendor(TileCache cache) {
      RecordStore store = null;
      boolean reset = false;

      try {
         store = this.openOrCreateStore("splashvendor", 1000, 2);
         if(store.getRecordSize(2) > 0 && store.getRecordSize(3) > 0) {
            DataInputStream header = this.recordIO.readRecord(store, 2);
            cache.pendingId = header.readInt();
            cache.load(this.recordIO.readRecord(store, 3));
         } else if(store.getNumRecords() != 3) {
            reset = true;
         }
      } catch (RecordStoreException e) {
         reset = true;
      } catch (IOException e) {
         reset = true;
      } catch (RuntimeException e) {
         System.err.println("WARNING! - RuntimeException when loading splashscreen providers!");
         reset = true;
      } finally {
         closeStore(store, reset, "splashvendor");
      }

      if(reset) {
         cache.clear();
      }

   }

   /**
    * Rewrites record 3 only; a failure deletes the whole store, header included.
    */
   public final synchronized void saveSplashVendor(TileCache cache) {
      RecordStore store = null;
      boolean failed = false;

      try {
         store = this.openOrCreateStore("splashvendor", 1000, 2);
         cache.save(this.recordIO.getOutput());
         this.recordIO.writeRecord(store, 3);
      } catch (RecordStoreException e) {
         failed = true;
      } catch (IOException e) {
         failed = true;
      } finally {
         closeStore(store, failed, "splashvendor");
      }

   }

   /**
    * Writes the int that loadSplashVendor reads back as pendingId into record 2.
    */
   public final synchronized void saveSplashHeader(int value) {
      RecordStore store = null;
      boolean failed = false;

      try {
         store = this.openOrCreateStore("splashvendor", 1000, 2);
         DataOutputStream stream = this.recordIO.getOutput();
         stream.writeInt(value);
         this.recordIO.writeRecord(store, 2);
      } catch (RecordStoreException e) {
         failed = true;
      } catch (IOException e) {
         failed = true;
      } finally {
         closeStore(store, failed, "splashvendor");
      }

   }

   /**
    * Reads a length-prefixed blob from the given record; returns null on failure, and any failure,
    * including a version mismatch or absent record, deletes the whole splashvendor store.
    */
   public final byte[] loadSplashData(int recordId) {
      RecordStore store = null;
      byte[] data = null;
      boolean failed = false;

      try {
         store = this.openVerifiedStore("splashvendor", 1000);
         DataInputStream stream = this.recordIO.readRecord(store, recordId);
         data = new byte[stream.readInt()];
         stream.readFully(data);
      } catch (RecordStoreException e) {
         failed = true;
      } catch (IOException e) {
         failed = true;
      } finally {
         closeStore(store, failed, "splashvendor");
      }

      return data;
   }

   /**
    * Appends a record of length plus bytes and returns its RMS record id, which loadSplashData and
    * deleteSplashRecord take, or -1 if anything failed.
    */
   public final int saveSplashData(byte[] data) {
      RecordStore store = null;
      int recordId = -1;
      boolean failed = false;

      try {
         store = this.openOrCreateStore("splashvendor", 1000, 2);
         DataOutputStream stream = this.recordIO.getOutput();
         stream.writeInt(data.length);
         stream.write(data);
         recordId = this.recordIO.addRecord(store);
      } catch (RecordStoreException e) {
         failed = true;
      } catch (IOException e) {
         failed = true;
      } finally {
         closeStore(store, failed, "splashvendor");
      }

      return recordId;
   }

   /**
    * Deletes one record; a failure such as an unknown id deletes the whole store.
    */
   public final void deleteSplashRecord(int recordId) {
      RecordStore store = null;
      boolean failed = false;

      try {
         store = this.openVerifiedStore("splashvendor", 1000);
         store.deleteRecord(recordId);
      } catch (RecordStoreException e) {
         failed = true;
      } catch (IOException e) {
         failed = true;
      } finally {
         closeStore(store, failed, "splashvendor");
      }

   }

   /**
    * Going offline clears the in-memory locator and queues an operation on the outbox; coming back
    * online, only from offline, reopens userdata to reread the persisted locator and reloads top
    * regions. The flag is set last, after that reload.
    */
   public final void setOfflineMode(boolean offline) {
      if(offline) {
         this.setLocator("");
         AppContext.getInstance().outbox.enqueue(new RecordOp(7, null, 90, AppContext.getInstance().device.getText((short)349)));
      } else if(this.offlineMode) {
         try {
            if(this.userDataStore != null) {
               try {
                  this.userDataStore.closeRecordStore();
               } catch (RecordStoreNotOpenException e) {
                  ;
               }
            }

            this.openUserDataStore();
            this.loadTopRegions();
         } catch (RecordStoreException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.offlineMode = offline;
   }

   /**
    * Memory only: null is ignored and nothing is written to userdata.
    */
   public final void setLocator(String value) {
      if(value != null) {
         this.locator = value;
      }

   }

   /**
    * Offline this returns 0 without change. Online it writes value to userdata record 1, and only
    * when a non-empty previous locator differs it deletes the locator, topregions, userrights and
    * searchdescriptor stores and returns 1: "" to "a" returns 0, "a" to "b" returns 1. Needs
    * userdata open and value non-null.
    */
   public final synchronized int updateLocator(String value) throws RecordStoreException {
      if(this.offlineMode) {
         return 0;
      } else {
         String previous = this.locator;
         byte[] bytes = value.getBytes();
         this.userDataStore.setRecord(1, bytes, 0, bytes.length);
         this.locator = value;
         if(!value.equals(previous) && !"".equals(previous)) {
            deleteStore("locator");
            deleteStore("topregions");
            deleteStore("userrights");
            deleteStore("searchdescriptor");
            return 1;
         } else {
            return 0;
         }
      }
   }

   /**
    * Offline the value is kept in memory only and 0 is returned; online this is updateLocator.
    */
   public final synchronized int setLocatorOrDefer(String value) throws RecordStoreException {
      if(this.offlineMode) {
         this.setLocator(value);
         return 0;
      } else {
         return this.updateLocator(value);
      }
   }

   /**
    * Acts only while userdata is open: it is closed, deleted and reopened empty, with locator
    * reset first because reopening an empty store adds a blank record 1 without setting locator.
    */
   public final synchronized void clearUserData() {
      try {
         if(this.userDataStore != null) {
            try {
               this.userDataStore.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
               ;
            }

            RecordStore.deleteRecordStore("userdata");
            this.locator = "";
            this.openUserDataStore();
         }
      } catch (IOException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      }

   }

   public final synchronized boolean isLocatorEmpty() {
      return this.locator.length() == 0;
   }

   /**
    * A store with no records is recreated holding one empty record 1; otherwise record 1's bytes
    * become the locator in the platform's default encoding, or "" when empty.
    */
   private void openUserDataStore() throws RecordStoreException, IOException {
      this.userDataStore = RecordStore.openRecordStore("userdata", true);
      if(this.userDataStore.getNumRecords() < 1) {
         this.userDataStore.closeRecordStore();
         this.userDataStore = null;
         RecordStore.deleteRecordStore("userdata");
         this.userDataStore = RecordStore.openRecordStore("userdata", true);

         for(int i = 0; i < 1; ++i) {
            this.userDataStore.addRecord(null, 0, 0);
         }
      } else {
         DataInputStream stream = this.recordIO.readRecord(this.userDataStore, 1);
         if(stream.available() > 0) {
            this.locator = new String(this.recordIO.getBytes(), 0, stream.available());
         } else {
            this.locator = "";
         }

      }
   }

   /**
    * Settings version 10 keeps one field per record (int field id, then its data) and each record
    * after 1 goes to readField; version 9 keeps all state in record 2; anything else goes to the
    * version-8 reader, and if it does not accept the layout the store is deleted. Returns true
    * only when reading finished; a missing store gives false.
    */
   public final synchronized boolean loadSettings(AppContext engine) {
      int version = 0;
      RecordStore store = null;
      boolean loaded = false;

      try {
         store = RecordStore.openRecordStore("settings", false);
         version = this.readStoreVersion(store);
         if(version != 10) {
            if(version == 9) {
               engine.readState(this.recordIO.readRecord(store, 2));
            } else {
               if(!this.readSettingsRecords(store, engine)) {
                  store.closeRecordStore();
                  store = null;
                  RecordStore.deleteRecordStore("settings");
                  return loaded;
               }
            }
         } else {
            RecordEnumeration records = store.enumerateRecords(null, null, false);

            while(records.hasNextElement()) {
               int recordId = records.nextRecordId();
               if(recordId != 1) {
                  DataInputStream stream = this.recordIO.readRecord(store, recordId);
                  engine.readField(stream.readInt(), stream);
               }
            }
         }

         loaded = true;
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (IOException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

      return loaded;
   }

   // Reads the settings layout written by the store version 8
   private boolean readSettingsRecords(RecordStore store, AppContext engine) throws RecordStoreException, IOException {
      boolean read = false;
      RecordStore versions = RecordStore.openRecordStore("versions", false);
      // Record 2 of the versions store holds the settings version; for any value but 8, nothing is
      // read and false is returned.
      int version = this.recordIO.readRecord(versions, 2).readInt();
      versions.closeRecordStore();
      if(version == 8) {
         DataInputStream stream = this.recordIO.readRecord(store, 1);
         engine.readField(0, stream);
         // Field 1 follows 3 skipped bytes; if the record is shorter, field 1 is left unread.
         if(stream.skipBytes(3) == 3) {
            engine.readField(1, stream);
         }

         stream = this.recordIO.readRecord(store, 2);
         if(stream.skipBytes(2) == 2) {
            engine.readField(27, stream);
         }

         engine.readField(3, this.recordIO.readRecord(store, 3));
         stream = this.recordIO.readRecord(store, 4);
         if(stream.skipBytes(2) == 2) {
            engine.readField(4, stream);
         }

         engine.readField(5, this.recordIO.readRecord(store, 5));
         engine.readField(6, this.recordIO.readRecord(store, 6));
         engine.readField(7, this.recordIO.readRecord(store, 7));
         engine.readField(8, this.recordIO.readRecord(store, 8));
         // Record 9 is not read, so record numbers and field ids diverge from here: record 10
         // holds field 9, 11 field 12, 12 field 13.
         engine.readField(9, this.recordIO.readRecord(store, 10));
         engine.readField(12, this.recordIO.readRecord(store, 11));
         engine.readField(13, this.recordIO.readRecord(store, 12));
         read = true;
      }

      return read;
   }

   /**
    * Makes versions record 2 say 10, recreates settings at version 10 and writes each supported
    * field as its own record. A field whose writeField adds nothing leaves only the 4-byte id, and
    * such records are skipped, so loadSettings never meets an empty field.
    */
   public final synchronized void saveSettings(AppContext engine) {
      RecordStore store = null;

      try {
         this.checkRecordVersion("settings", 2, 10);
         store = this.createStore("settings", 10);
         int[] fields = AppContext.SUPPORTED_FIELDS;

         for(int i = 0; i < fields.length; ++i) {
            DataOutputStream stream = this.recordIO.getOutput();
            stream.writeInt(fields[i]);
            engine.writeField(fields[i], stream);
            if(this.recordIO.size() > 4) {
               this.recordIO.addRecord(store);
            }
         }
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * Recreating locator (version 2) leaves only the display mode in record 2, so a cached request
    * in record 3 is dropped.
    */
   public final synchronized void saveLocator() {
      RecordStore store = null;

      try {
         store = this.createStore("locator", 2);
         DataOutputStream stream = this.recordIO.getOutput();
         stream.writeInt(AppContext.getInstance().displayMode);
         this.recordIO.addRecord(store);
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * A missing or mismatched store leaves the display mode unchanged.
    */
   public final synchronized void loadLocator() {
      RecordStore store = null;

      try {
         store = this.openVerifiedStore("locator", 2);
         DataInputStream stream = this.recordIO.readRecord(store, 2);
         AppContext.getInstance().setDisplayMode(stream.readInt());
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * Record 3 of locator is deleted once read, so a cached request is returned once. The store is
    * opened without a version check; fewer than three records means nothing is cached and null is
    * returned.
    */
   public final synchronized PositionSampler loadCachedRequest() {
      RecordStore store = null;
      PositionSampler request = null;

      try {
         store = RecordStore.openRecordStore("locator", false);
         if(store.getNumRecords() < 3) {
            return null;
         }

         PositionSampler sampler = new PositionSampler();
         sampler.readFrom(this.recordIO.readRecord(store, 3));
         store.deleteRecord(3);
         request = sampler;
      } catch (RecordStoreNotFoundException e) {
         return null;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

      return request;
   }

   /**
    * Writes only when the next record id is 3, meaning nothing was added since saveLocator
    * recreated the store; RMS never reuses record ids, so after loadCachedRequest deletes record 3
    * nothing more is cached until the next saveLocator.
    */
   public final synchronized void saveCachedRequest() {
      RecordStore store = null;
      PositionSampler sampler = PositionSampler.getInstance();
      if(sampler == null) {
         return;
      }

      try {
         store = RecordStore.openRecordStore("locator", false);
         if(store.getNextRecordID() != 3) {
            return;
         }

         DataOutputStream stream = this.recordIO.getOutput();
         sampler.writeTo(stream);
         this.recordIO.addRecord(store);
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * Topregions (version 4): record 2 holds the welcome text and the optional record 3 a count
    * followed by that many RecordKey entries. A failure leaves the engine's options as they were,
    * though the text may already be set.
    */
   public final synchronized void loadTopRegions() {
      RecordStore store = null;

      try {
         store = this.openVerifiedStore("topregions", 4);
         AppContext engine = AppContext.getInstance();
         DataInputStream stream = this.recordIO.readRecord(store, 2);
         engine.welcomeText = stream.readUTF();
         if(store.getNumRecords() >= 3) {
            stream = this.recordIO.readRecord(store, 3);
            RecordKey[] regions = new RecordKey[stream.readInt()];

            for(int i = 0; i < regions.length; ++i) {
               regions[i] = new RecordKey();
               regions[i].readFrom(stream);
            }

            engine.setOptions(regions);
         }
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * Offline the values go to the engine only. Online topregions is recreated before the engine is
    * updated; null regions write only the text record and pass null to setOptions, and a write
    * failure leaves the engine unchanged.
    */
   public final synchronized void saveTopRegions(RecordKey[] regions, String text) {
      RecordStore store = null;
      if(this.offlineMode) {
         AppContext engine = AppContext.getInstance();
         engine.setOptions(regions);
         engine.welcomeText = text;
      } else {
         try {
            store = this.createStore("topregions", 4);
            DataOutputStream stream = this.recordIO.getOutput();
            stream.writeUTF(text);
            this.recordIO.addRecord(store);
            AppContext engine = AppContext.getInstance();
            if(regions != null) {
               stream = this.recordIO.getOutput();
               stream.writeInt(regions.length);

               for(int i = 0; i < regions.length; ++i) {
                  regions[i].writeTo(stream);
               }

               this.recordIO.addRecord(store);
            }

            engine.setOptions(regions);
            engine.welcomeText = text;
         } catch (RecordStoreException e) {
            ;
         } catch (IOException e) {
            ;
         } finally {
            if(store != null) {
               try {
                  store.closeRecordStore();
               } catch (RecordStoreException e) {
                  ;
               }
            }

         }

      }
   }

   /**
    * Called from the constructor; an absent or stale store leaves the client as it was.
    */
   private synchronized void loadServerList(ServerClient client) {
      RecordStore store = null;

      try {
         store = this.openVerifiedStore("serverlist", 1);
         DataInputStream stream = this.recordIO.readRecord(store, 2);
         client.load(stream);
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * Replaces serverlist (version 1) with the single record client.save produces.
    */
   public final synchronized void saveServerList(ServerClient client) {
      RecordStore store = null;

      try {
         store = this.createStore("serverlist", 1);
         DataOutputStream stream = this.recordIO.getOutput();
         client.save(stream);
         this.recordIO.addRecord(store);
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * Versions store layout: record 1 maps, 2 settings, 3 userdata, 4 favorites. With exactly four
    * records, maps, userdata and favorites are deleted where their version differs, and settings
    * is checked by saveSettings instead. Any other record count deletes versions, maps, favorites
    * and providers and writes the defaults 8, 10, 2 and 1.
    */
   private void initVersions() {
      try {
         RecordStore versions = RecordStore.openRecordStore("versions", true);
         if(versions.getNumRecords() == 4) {
            this.checkRecordVersion("maps", 1, 8);
            this.checkRecordVersion("userdata", 3, 2);
            this.checkRecordVersion("favorites", 4, 1);
         } else {
            versions.closeRecordStore();
            String[] names = new String[]{"versions", "maps", "favorites", "providers"};
            for(int i = 0; i < names.length; ++i) {
               try {
                  RecordStore.deleteRecordStore(names[i]);
               } catch (RecordStoreException e) {
                  ;
               }
            }

            versions = RecordStore.openRecordStore("versions", true);
            this.recordIO.getOutput().writeInt(8);
            this.recordIO.addRecord(versions);
            this.recordIO.getOutput().writeInt(10);
            this.recordIO.addRecord(versions);
            this.recordIO.getOutput().writeInt(2);
            this.recordIO.addRecord(versions);
            this.recordIO.getOutput().writeInt(1);
            this.recordIO.addRecord(versions);
         }

         versions.closeRecordStore();
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      }

   }

   /**
    * The stored version must be a 4-byte record; anything else counts as -1 and mismatches. On
    * mismatch the named store is deleted and the expected version written, e.g. stored 7 against 8
    * deletes maps and stores 8.
    */
   private void checkRecordVersion(String name, int recordId, int version) throws RecordStoreException, IOException {
      RecordStore versions = RecordStore.openRecordStore("versions", false);
      int stored = -1;
      if(versions.getRecordSize(recordId) == 4) {
         stored = this.recordIO.readRecord(versions, recordId).readInt();
      }

      if(stored != version) {
         deleteStore(name);
         this.recordIO.getOutput().writeInt(version);
         this.recordIO.writeRecord(versions, recordId);
      }

      versions.closeRecordStore();
   }

   private static void setFavoritesStore(RecordStore store) {
      favoritesStore = store;
   }

   /**
    * Opens and keeps open the favorites store. A record whose first byte is 2 is the short form of
    * byte plus id and joins the favorites list; any other record is read from its start as a full
    * ListItem into the new source, sized by the total record count. RMS enumeration order is
    * unspecified, so items arrive in no set order. A full store shows the error screen; other
    * errors return what was read so far, or null if the source was not yet created.
    */
   public final synchronized FavoritesSource loadFavorites() {
      FavoritesSource source = null;
      RecordEnumeration records = null;

      try {
         setFavoritesStore(RecordStore.openRecordStore("favorites", true));
         source = FavoritesSource.create(favoritesStore.getNumRecords());
         records = favoritesStore.enumerateRecords(null, null, false);

         while(records.hasNextElement()) {
            int recordId = records.nextRecordId();
            ListItem item;
            DataInputStream stream;
            if((stream = this.recordIO.readRecord(favoritesStore, recordId)).readByte() != 2) {
               // Rewinds so readFrom sees the first byte that was just peeked.
               stream.reset();
               (item = new ListItem(recordId)).readFrom(stream);
               source.addItem(item);
            } else {
               item = new ListItem(recordId);
               item.id = stream.readInt();
               this.favorites.addElement(item);
            }
         }
      } catch (RecordStoreFullException e) {
         reportStorageFull();
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(records != null) {
            records.destroy();
         }

      }

      return source;
   }

   /**
    * Returns the new record id, or -1 on any storage failure.
    */
   public final synchronized int addFavorite(ListItem item) {
      try {
         item.writeTo(this.recordIO.getOutput());
         return this.recordIO.addRecord(favoritesStore);
      } catch (RecordStoreFullException e) {
         reportStorageFull();
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      }

      return -1;
   }

   private static void reportStorageFull() {
      CommandDispatcher screen = AppContext.getInstance().screen;
      screen.show(ObjectFactory.getInstance().create("Error", "No more space in the RMS!!", BaseAction.EMPTY, true));
   }

   /**
    * Category 1: the record is overwritten with the short form (byte 2, then id), the item joins
    * the favorites list and 2 is returned. Category 0: the record is deleted and 3 returned. Any
    * other category or a failure returns -1.
    */
   public final synchronized byte updateFavorite(ListItem item) {
      byte result = -1;

      try {
         if(item.category == 1) {
            DataOutputStream stream = this.recordIO.getOutput();
            stream.writeByte(2);
            stream.writeInt(item.id);
            this.recordIO.writeRecord(favoritesStore, item.index);
            this.favorites.addElement(item);
            result = 2;
         } else if(item.category == 0) {
            favoritesStore.deleteRecord(item.index);
            result = 3;
         }
      } catch (RecordStoreFullException e) {
         reportStorageFull();
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      }

      return result;
   }

   /**
    * Deleting the emptied favorites store and reopening it gives a fresh store, so RMS starts
    * record ids again at 1.
    */
   private static void restartFavorites() {
      try {
         if(favoritesStore != null) {
            favoritesStore.closeRecordStore();
            favoritesStore = null;
            RecordStore.deleteRecordStore("favorites");
         }

         setFavoritesStore(RecordStore.openRecordStore("favorites", true));
      } catch (RecordStoreException e) {
         System.out.println("Unable to restart the favorite rs e= " + e);
      }

   }

   /**
    * Only category 1 items are removed, returning 3; others return -1 with no change.
    */
   public final synchronized byte removeFavorite(ListItem item) {
      byte result = -1;

      try {
         if(item.category == 1) {
            favoritesStore.deleteRecord(item.index);
            if(favoritesStore.getNumRecords() == 0) {
               restartFavorites();
            }

            this.favorites.removeElement(item);
            result = 3;
         }
      } catch (RecordStoreException e) {
         ;
      }

      return result;
   }

   /**
    * Adds each listed favorite's id as a decimal string; always returns true.
    */
   public final synchronized boolean exportFavoriteIds(ItemList2 target) {
      for(int i = 0; i < this.favorites.size; ++i) {
         target.addElement(String.valueOf(((ListItem)this.favorites.elementAt(i)).id));
      }

      return true;
   }

   public final synchronized boolean removeAllFavorites() {
      try {
         // Walks backwards so removeElementAt does not shift entries still to visit; a failure
         // returns false with the later entries already removed.
         for(int i = this.favorites.size - 1; i >= 0; --i) {
            favoritesStore.deleteRecord(((ListItem)this.favorites.elementAt(i)).index);
            this.favorites.removeElementAt(i);
         }
      } catch (RecordStoreException e) {
         return false;
      }

      return true;
   }

   /**
    * A version mismatch or unreadable record 1 deletes the store and is raised as
    * RecordStoreNotFoundException, so callers treat stale and missing stores alike.
    */
   private RecordStore openVerifiedStore(String name, int version) throws RecordStoreException, IOException {
      RecordStore store = RecordStore.openRecordStore(name, false);

      boolean matches;
      try {
         matches = this.readStoreVersion(store) == version;
      } catch (RecordStoreException e) {
         matches = false;
      } catch (IOException e) {
         matches = false;
      }

      if(!matches) {
         closeStore(store, true, name);
         throw new RecordStoreNotFoundException("Found but with different version");
      } else {
         return store;
      }
   }

   /**
    * Any RecordStoreException on open, including a stale or missing store, leads to a freshly
    * created one.
    */
   private RecordStore openOrCreateStore(String name, int version, int minRecords) throws RecordStoreException, IOException {
      RecordStore store;
      try {
         store = this.openVerifiedStore(name, version);
      } catch (RecordStoreException e) {
         store = this.createStore(name, version);
      }

      if(store != null) {
         // pad with empty records so that the data records after the version record exist
         int missing = minRecords - (store.getNumRecords() - 1);

         // Example: a new store has only its version record, so minRecords 2 adds two empty
         // records with ids 2 and 3.
         for(int i = 0; i < missing; ++i) {
            store.addRecord(null, 0, 0);
         }
      }

      return store;
   }

   /**
    * Returns null when the store is missing, stale or unreadable.
    */
   public final SavedPlace loadUserRights() {
      RecordStore store = null;
      SavedPlace rights = null;

      try {
         store = this.openVerifiedStore("userrights", 2);
         DataInputStream stream = this.recordIO.readRecord(store, 2);
         SavedPlace place = new SavedPlace();
         place.readFrom(stream);
         rights = place;
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

      return rights;
   }

   public final void saveUserRights(SavedPlace rights) {
      // Null deletes the stored rights instead of writing them.
      if(rights == null) {
         try {
            deleteStore("userrights");
         } catch (RecordStoreException e) {
            ;
         }

      } else {
         RecordStore store = null;

         try {
            store = this.createStore("userrights", 2);
            DataOutputStream stream = this.recordIO.getOutput();
            rights.writeTo(stream);
            this.recordIO.addRecord(store);
         } catch (RecordStoreFullException e) {
            reportStorageFull();
         } catch (RecordStoreException e) {
            ;
         } catch (IOException e) {
            ;
         } finally {
            if(store != null) {
               try {
                  store.closeRecordStore();
               } catch (RecordStoreException e) {
                  ;
               }
            }

         }

      }
   }

   /**
    * Reads all existing messages first, then recreates the store: record 1 holds version 0, record
    * 2 an int 0, and messages are renumbered from id 3 in order with the new one last. With two
    * existing messages they get ids 3 and 4 and the new one 5.
    */
   public final void saveUserMessage(UserMessage message) {
      RecordStore store = null;
      UserMessage[] existing = this.loadUserMessages();

      try {
         store = this.createStore("usermessages", 0);
         DataOutputStream stream = this.recordIO.getOutput();
         int count = existing == null?0:existing.length;
         stream.writeInt(0);
         this.recordIO.addRecord(store);
         stream = this.recordIO.getOutput();
         if(existing != null) {
            for(int i = 0; i < count; ++i) {
               existing[i].recordId = 3 + i;
               existing[i].writeTo(stream);
               this.recordIO.addRecord(store);
               stream = this.recordIO.getOutput();
            }
         }

         message.recordId = count + 3;
         message.writeTo(stream);
         this.recordIO.addRecord(store);
      } catch (RecordStoreFullException e) {
         reportStorageFull();
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * Returns null when the store is absent, holds only record 1, or record 1 is not 0, in which
    * case the store is also deleted. The array size assumes every record beyond the first two is a
    * message.
    */
   public final UserMessage[] loadUserMessages() {
      RecordStore store = null;
      UserMessage[] messages = null;

      try {
         try {
            store = RecordStore.openRecordStore("usermessages", false);
         } catch (RecordStoreNotFoundException e) {
            return null;
         }

         int numRecords = store.getNumRecords();
         if(numRecords == 1) {
            return null;
         }

         DataInputStream stream = this.recordIO.readRecord(store, 1);
         if(stream.readInt() != 0) {
            store.closeRecordStore();
            RecordStore.deleteRecordStore("usermessages");
            return null;
         }

         numRecords -= 2;
         UserMessage[] loaded = new UserMessage[numRecords];
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         int index = 0;

         while(records.hasNextElement()) {
            int recordId = records.nextRecordId();
            // records 1 and 2 hold the header, messages start at 3
            if(recordId > 2) {
               DataInputStream messageStream = this.recordIO.readRecord(store, recordId);
               UserMessage message = new UserMessage();
               message.readFrom(messageStream);
               loaded[index] = message;
               ++index;
            }
         }

         messages = loaded;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

      return messages;
   }

   /**
    * The message's record id stays valid until the next saveUserMessage renumbers the messages.
    */
   public static void deleteUserMessage(UserMessage message) {
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("usermessages", false);
         store.deleteRecord(message.recordId);
      } catch (RecordStoreException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * An existing store of the name is deleted first, so the result holds only record 1 with the
    * version and data records follow from id 2.
    */
   private RecordStore createStore(String name, int version) throws RecordStoreException, IOException {
      deleteStore(name);
      RecordStore store = RecordStore.openRecordStore(name, true);
      DataOutputStream stream = this.recordIO.getOutput();
      stream.writeInt(version);
      this.recordIO.addRecord(store);
      return store;
   }

   /**
    * Returns -1 unless record 1 is exactly 4 bytes, e.g. for an empty padding record.
    */
   private int readStoreVersion(RecordStore store) throws RecordStoreException, IOException {
      DataInputStream stream = this.recordIO.readRecord(store, 1);
      int version = -1;
      if(stream.available() == 4) {
         version = stream.readInt();
      }

      return version;
   }

   private static void closeStore(RecordStore store, boolean delete, String name) {
      if(store != null) {
         try {
            if(!delete) {
               store.closeRecordStore();
            } else {
               // close every nested open until the store reports that it is no longer open
               while(true) {
                  store.closeRecordStore();
               }
            }
         } catch (RecordStoreNotOpenException e) {
            ;
         } catch (RecordStoreException e) {
            ;
         }
      }

      // Deletion comes after closing because RMS refuses to delete a store that is still open.
      if(delete) {
         try {
            deleteStore(name);
         } catch (RecordStoreException e) {
            ;
         }
      }

   }

   /**
    * A missing store is ignored; other errors reach the caller.
    */
   private static void deleteStore(String name) throws RecordStoreException {
      try {
         RecordStore.deleteRecordStore(name);
      } catch (RecordStoreNotFoundException e) {
         ;
      }

   }

   /**
    * Searchdescriptor (version 4) holds one RouteTable in record 2; returns null when it is absent
    * or stale.
    */
   public final synchronized RouteTable loadSearchDescriptor() {
      RecordStore store = null;
      RouteTable descriptor = null;

      try {
         store = this.openVerifiedStore("searchdescriptor", 4);
         DataInputStream stream = this.recordIO.readRecord(store, 2);
         RouteTable loaded = new RouteTable();
         loaded.readFrom(stream);
         descriptor = loaded;
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

      return descriptor;
   }

   /**
    * Does nothing when the engine has no account to store.
    */
   public final synchronized void saveSearchDescriptor() {
      RouteTable descriptor;
      if((descriptor = AppContext.getInstance().account) == null) {
         return;
      } else {
         RecordStore store = null;

         try {
            store = this.createStore("searchdescriptor", 4);
            DataOutputStream stream = this.recordIO.getOutput();
            descriptor.writeTo(stream);
            this.recordIO.addRecord(store);
         } catch (RecordStoreException e) {
            ;
         } catch (IOException e) {
            ;
         } finally {
            if(store != null) {
               try {
                  store.closeRecordStore();
               } catch (RecordStoreException e) {
                  ;
               }
            }

         }

      }
   }

   /**
    * Record 2 holds a UTF title, a count and that many MapIcon entries; only a full read passes
    * them to the engine.
    */
   public final synchronized void loadSearchCategories() {
      RecordStore store = null;

      try {
         store = this.openVerifiedStore("searchcategories", 1);
         DataInputStream stream = this.recordIO.readRecord(store, 2);
         String title = stream.readUTF();
         MapIcon[] icons = new MapIcon[stream.readInt()];

         for(int i = 0; i < icons.length; ++i) {
            icons[i] = new MapIcon();
            icons[i].readFrom(stream);
         }

         AppContext.getInstance().setItems(icons, title);
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   public final synchronized void saveSearchCategories(MapIcon[] icons, String title) {
      RecordStore store = null;

      try {
         store = this.createStore("searchcategories", 1);
         DataOutputStream stream = this.recordIO.getOutput();
         stream.writeUTF(title);
         stream.writeInt(icons.length);

         for(int i = 0; i < icons.length; ++i) {
            icons[i].writeTo(stream);
         }

         this.recordIO.addRecord(store);
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               ;
            }
         }

      }

   }

   /**
    * The deletes share one try, so an error on one skips those after it.
    */
   public static void clearSearchCaches() {
      try {
         deleteStore("topregions");
         deleteStore("searchdescriptor");
         deleteStore("searchcategories");
      } catch (RecordStoreException e) {
         ;
      }

   }

   // The icon helpers of the former small Preferences class: setHint sets an item's normal
   // icon, setLabel its highlighted one (ImageListener.onImageFailed stores the highlight image).
   public static void setLabel(ImageListener imageListener, String name) {
      imageListener.onImageFailed(LaneIconLoader.loadPng(name));
   }

   public static void setHint(ImageListener imageListener, String name) {
      imageListener.onImageLoaded(LaneIconLoader.loadPng(name));
   }

   public static boolean isSupported() {
      return false;
   }
}
