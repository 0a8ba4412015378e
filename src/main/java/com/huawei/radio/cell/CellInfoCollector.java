/*
 * Collects the serving cell's identity and radio signal readings from the platform telephony
 * service and keeps the latest values in one process-wide instance. start() resets the state and
 * posts a message to a dedicated handler thread, which builds a PhoneStateListener and hands it to
 * NetworkState. The listener's first signal-strength callback stores dBm, Ec/Io, RSRQ and ASU
 * level, unregisters itself and wakes any caller blocked in waitForSync(). getCellInfo() merges
 * fresh and cached CellInfo lists and picks one registered cell, while the getCellId family
 * derives ids from the legacy CellLocation API, preferring a per-subscription location on
 * multi-SIM devices. stop() clears the accumulated cells and marks the collector synced so that
 * waiters are released.
 */
package com.huawei.radio.cell;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.huawei.log.Logger;
import com.huawei.task.Task;
import com.huawei.task.util.PermissionUtils;
import com.huawei.task.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CellInfoCollector implements Task, CellInfoSource {
   /**
    * Matches the one-second timed wait used in waitForSync.
    */
   public static final long WAIT_TIMEOUT_MS = 1000L;
   // Huawei models whose Ec/Io is not scaled by 10; must stay sorted for Arrays.binarySearch
   private static final String[] EXCLUDED_MODELS = new String[]{"ATH-AL00", "AUM-AL00", "JAT-AL00"};
   /**
    * Only MSG_UPDATE_CELL_INFO is acted on by the handler built in start(), which sends it as the
    * literal 2048.
    */
   public static final int MSG_UPDATE_CELL_INFO = 2048;
   public static final int MSG_UPDATE_SIGNAL = 2049;
   /**
    * Created lazily under the class lock, and also used as the monitor that guards the CDMA
    * override in the signal callback.
    */
   private static CellInfoCollector instance = null;
   private TelephonyManager telephonyManager;
   private Context context;
   /**
    * Set by the listener after its first signal reading and by stop(); volatile because it is
    * written on the radio thread and read by waiting callers.
    */
   private volatile boolean synced;
   /**
    * Only stored and returned here; start() resets both rates to -1.
    */
   private int cellInfoRate = -1;
   private int signalRate = -1;
   private Handler handler;
   private HandlerThread handlerThread;
   /**
    * Registered MCC/MNC, -1 until getMcc2/getMnc2, setMcc/setMnc or getNetworkOperator fills them;
    * resolveCellData builds its operator string from these two fields.
    */
   private int mcc = -1;
   private int mnc = -1;
   /**
    * -9999 marks a signal value that has not been read yet or was out of range.
    */
   private int dbm = -9999;
   private int ecio = -9999;
   private int rsrq = -9999;
   private int asuLevel = -9999;
   private int signalQuality = -9999;
   /**
    * Accumulates every CellInfo seen since the last stop(), which replaces it with an empty set;
    * duplicates collapse only as far as CellInfo equality allows.
    */
   private Set<CellInfo> cellInfos;
   /**
    * Snapshot of the most recent non-empty getAllCellInfo result, used when the accumulated set is
    * empty.
    */
   private Set<CellInfo> cachedCellInfos = new HashSet();
   private int rssi = -9999;
   /**
    * Written by resolveCellData, getCellId and the listener; it decides whether the signal
    * callback overrides dBm and Ec/Io with CDMA values.
    */
   private boolean isCdma = false;
   /**
    * Monitor that pairs waitForSync with notifySync.
    */
   private Object lock = new Object();

   /**
    * The radio thread starts here and nothing in this class quits it, so it lives as long as the
    * singleton.
    */
   private CellInfoCollector() {
      this.handlerThread = new HandlerThread("radio-thread");
      this.handlerThread.start();
   }

   /**
    * The class-level lock makes concurrent first calls share one instance, and so one radio
    * thread.
    */
   public static CellInfoCollector getInstance() {
      synchronized(CellInfoCollector.class) {
         if (instance == null) {
            instance = new CellInfoCollector();
         }

         return instance;
      }
   }

   /**
    * Returns true when the lower-cased manufacturer string contains a fixed brand token, unless
    * the upper-cased model appears in EXCLUDED_MODELS; binarySearch finds a model reliably only
    * while that array stays sorted.
    */
   private static boolean needsEcioScaling() {
      boolean scaled = Build.MANUFACTURER.toLowerCase().contains("huawei");
      String model = Build.MODEL.toUpperCase();
      if(Arrays.binarySearch(EXCLUDED_MODELS, model) >= 0) {
         scaled = false;
      }

      return scaled;
   }

   /**
    * Returns once synced is set or after one timed wait: synced is forced to true after every
    * wait, so the loop body runs at most once and a caller blocks for up to WAIT_TIMEOUT_MS even
    * when notifySync never comes.
    */
   public void waitForSync() {
      synchronized(this.lock) {
         try {
            while(!this.synced) {
               Logger.log("radio-rf", "phone state listenr waiting for syncronizer");
               this.lock.wait(1000L);
               this.synced = true;
            }

            Logger.log("radio-rf", "phone state listener wake up from syncronizer");
         } catch (InterruptedException e) {
            ;
         }

      }
   }

   /**
    * Wakes a single waiter; a notify sent while nobody waits is lost, and the bounded wait above
    * still returns in that case.
    */
   public void notifySync() {
      Logger.log("radio-rf", "radio info notify syncronizer...");
      synchronized(this.lock) {
         this.lock.notify();
      }
   }

   @Override
   public void start(Context context) {
      // Runs only when not already started, because stop() nulls context; a second start() before
      // stop() does nothing.
      if(this.context == null) {
         this.cellInfoRate = -1;
         this.signalRate = -1;
         this.mcc = -1;
         this.mnc = -1;
         this.dbm = -9999;
         this.rsrq = -9999;
         this.asuLevel = -9999;
         this.ecio = -9999;
         this.signalQuality = -9999;
         this.rssi = -9999;
         this.isCdma = false;
         this.synced = false;
         this.context = context;
         this.telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
         NetworkState.getInstance().init(context);

         // Spins until the HandlerThread has prepared its Looper, which happens on that thread
         // after the constructor started it.
         while(this.handlerThread.getLooper() == null) {
            ;
         }

         // The handler survives stop(), so a restart reuses it.
         if(this.handler == null) {
            this.handler = new Handler(this.handlerThread.getLooper(), new Handler.Callback() {
               @Override
               public boolean handleMessage(Message message) {
                  if(message.what == 2048) {
                     // The listener is created on the radio thread, so it is bound to that
                     // thread's looper rather than to the caller's.
                     NetworkState.getInstance().setPhoneStateListener(CellInfoCollector.this.createPhoneStateListener());
                  }

                  return true;
               }
            });
         }

         // Posting the message instead of calling directly keeps listener creation on the radio
         // thread.
         this.handler.obtainMessage(2048).sendToTarget();
      }
   }

   @Override
   public void stop() {
      if(this.context != null) {
         // Drops a pending listener-creation message so that a stopped collector does not install
         // a new listener.
         if(this.handler != null) {
            this.handler.removeMessages(2048);
         }

         this.cellInfos = new HashSet();
         NetworkState.getInstance().release();
         NetworkState.getInstance().setPhoneStateListener((PhoneStateListener)null);
         // Releases any caller blocked in waitForSync; clearing context lets a later start()
         // reinitialise everything.
         this.synced = true;
         this.context = null;
      }

   }

   /**
    * Merges the fresh list into the accumulated set, falls back to the cached snapshot when that
    * set is empty, and resolves one cell from the result; with no cells at all it returns a
    * CellData in its default state. refreshCellInfos returns the accumulated set itself, so the
    * addAll below adds nothing new.
    */
   public CellData getCellInfo() {
      CellData cellData = new CellData();
      Set<CellInfo> refreshed = this.refreshCellInfos();
      if(this.cellInfos == null) {
         this.cellInfos = new HashSet();
      }

      if(refreshed != null) {
         this.cellInfos.addAll(refreshed);
      }

      // Cached cells are used only when nothing was accumulated, for example when permission is
      // missing or the platform returned null.
      if(this.cellInfos != null && this.cellInfos.size() == 0) {
         Logger.log("radio-rf", "adding cell info list from cell info list cached");
         Logger.log("radio-rf", "cell info ist cached size : " + this.cachedCellInfos.size());
         this.cellInfos.addAll(this.cachedCellInfos);
      }

      if(this.cellInfos != null && this.cellInfos.size() > 0) {
         cellData = this.resolveCellData(this.cellInfos);
      } else {
         Logger.log("radio-rf", "get cell in returns null or empty...");
      }

      return cellData;
   }

   /**
    * Walks the registered cells and stops at the first whose id equals the legacy CellLocation id.
    * When that id is unknown (-1), it stops instead at the first cell with MCC 460 whose MCC+MNC
    * string equals the registered operator. With no match, the fields hold the last registered
    * cell visited, which depends on HashSet iteration order. Unregistered cells are skipped
    * entirely.
    */
   private CellData resolveCellData(Set<CellInfo> infos) {
      CellData cellData = new CellData();
      long currentCid = this.getCid2();
      Logger.log("radio-rf", "cell id current = " + currentCid);
      // Builds an operator code with the MNC padded to two digits, so mcc 310 and mnc 5 give
      // "31005"; while mcc and mnc are still -1 it becomes "-1-1", which no scanned cell can
      // match.
      String currentOperator = this.mcc + String.format("%02d", new Object[]{Integer.valueOf(this.mnc)});
      int cellId = -1;
      int scannedMcc = -1;
      int scannedMnc = -1;
      int areaCode = -1;

      for(CellInfo info : infos) {
         Logger.log("radio-rf", "*********************************************************");
         Logger.log("radio-rf", info.toString());
         Logger.log("radio-rf", "*********************************************************");
         if(!info.isRegistered()) {
            continue;
         }

         if(info instanceof CellInfoLte) {
            CellInfoLte lte = (CellInfoLte)info;
            scannedMcc = lte.getCellIdentity().getMcc();
            scannedMnc = lte.getCellIdentity().getMnc();
            cellId = lte.getCellIdentity().getCi();
            areaCode = lte.getCellIdentity().getTac();
            this.isCdma = false;
         } else if(info instanceof CellInfoWcdma) {
            CellInfoWcdma wcdma = (CellInfoWcdma)info;
            scannedMcc = wcdma.getCellIdentity().getMcc();
            scannedMnc = wcdma.getCellIdentity().getMnc();
            cellId = wcdma.getCellIdentity().getCid();
            areaCode = wcdma.getCellIdentity().getLac();
            this.isCdma = false;
         } else if(info instanceof CellInfoCdma) {
            // For CDMA the system id stands in for the MNC, and the MCC keeps the value from an
            // earlier cell, or -1.
            CellInfoCdma cdma = (CellInfoCdma)info;
            scannedMnc = cdma.getCellIdentity().getSystemId();
            cellId = cdma.getCellIdentity().getBasestationId();
            areaCode = cdma.getCellIdentity().getNetworkId();
            this.isCdma = true;
         } else if(info instanceof CellInfoGsm) {
            CellInfoGsm gsm = (CellInfoGsm)info;
            scannedMcc = gsm.getCellIdentity().getMcc();
            scannedMnc = gsm.getCellIdentity().getMnc();
            cellId = gsm.getCellIdentity().getCid();
            areaCode = gsm.getCellIdentity().getLac();
            this.isCdma = false;
         }

         // The int cellId is widened to long here; currentCid comes from getCid2, which does not
         // mask the id the way getCellId does.
         if(currentCid == cellId) {
            Logger.log("radio-rf", "detected current matched scanned...");
            break;
         }

         // CDMA cells carry no MNC, so the registered MNC is used for them
         if(-1L == currentCid && scannedMcc == 460 && currentOperator.equals(this.isCdma
               ? scannedMcc + String.format("%02d", new Object[]{Integer.valueOf(this.mnc)})
               : scannedMcc + String.format("%02d", new Object[]{Integer.valueOf(scannedMnc)}))) {
            Logger.log("radio-rf", "mcc mnc mached :" + currentOperator);
            break;
         }
      }

      // An MCC still at -1 (for example no registered cell, or a CDMA cell seen first) falls back
      // to the registered MCC, while the other fields stay -1.
      scannedMcc = scannedMcc == -1?this.mcc:scannedMcc;
      cellData.setCellId(cellId);
      cellData.setCountryCode(scannedMcc);
      cellData.setNetworkCode(scannedMnc);
      cellData.setCdma(this.isCdma);
      cellData.setAreaCode(areaCode);
      Logger.log("radio-rf", "ci = " + cellId + " tac = " + areaCode + " mcc = " + scannedMcc + " mnc = " + scannedMnc);
      return cellData;
   }

   private void checkLteSignal(CellInfoLte lte) {
      if(lte instanceof CellInfoLte && lte.getCellSignalStrength() != null && lte.isRegistered()) {
         ;
      }

   }

   /**
    * Builds a one-shot listener: the first signal-strength callback stores its readings and then
    * unregisters the listener.
    */
   private PhoneStateListener createPhoneStateListener() {
      return new PhoneStateListener() {
         // An event mask of 0 stops all callbacks for this listener, and notifySync then wakes a
         // waiter.
         private void stopListening() {
            CellInfoCollector.this.synced = true;
            if(CellInfoCollector.this.synced) {
               CellInfoCollector.this.telephonyManager.listen(this, 0);
               CellInfoCollector.this.notifySync();
            }

         }

         @Override
         public void onCellInfoChanged(List<CellInfo> list) {
            super.onCellInfoChanged(list);
            if(list != null) {
               for(CellInfo info : list) {
                  if(info.isRegistered()) {
                     if(info instanceof CellInfoLte) {
                        CellInfoLte lte = (CellInfoLte)info;
                        CellInfoCollector.this.isCdma = false;
                     } else if(info instanceof CellInfoWcdma) {
                        CellInfoWcdma wcdma = (CellInfoWcdma)info;
                        CellInfoCollector.this.isCdma = false;
                     } else if(info instanceof CellInfoCdma) {
                        CellInfoCdma cdma = (CellInfoCdma)info;
                        CellInfoCollector.this.isCdma = true;
                     } else if(info instanceof CellInfoGsm) {
                        CellInfoGsm gsm = (CellInfoGsm)info;
                        CellInfoCollector.this.isCdma = false;
                     }
                  }
               }
            }

         }

         @Override
         public void onSignalStrengthsChanged(SignalStrength strength) {
            Logger.log("radio-rf", "on signal changed " + strength.toString());

            // Parsing in logSignalStrength can throw when the string has an unexpected layout; any
            // exception is logged so the reflective reads below still run.
            try {
               CellInfoCollector.this.logSignalStrength(strength);
            } catch (RuntimeException e) {
               Logger.log("radio-rf", "on signal changed " + strength.toString());
            } catch (Exception e) {
               Logger.log("radio-rf", "on signal changed " + strength.toString());
            }

            CellInfoCollector.this.dbm = ReflectionUtils.invokeInt(SignalStrength.class, strength, "getDbm");
            // LTE RSSNR is taken as Ec/Io unless it reads -1, 0 or more than 500; in those cases
            // the WCDMA Ec/Io is used instead.
            int value = ReflectionUtils.invokeInt(SignalStrength.class, strength, "getLteRssnr");
            if(value == -1 || value == 0 || value > 500) {
               value = ReflectionUtils.invokeInt(SignalStrength.class, strength, "getWcdmaEcio");
            }

            // When scaling applies, the raw value is multiplied by 10 before the [-200, 500] range
            // check: a WCDMA Ec/Io of -12 becomes -120 and is kept, while -25 becomes -250 and is
            // stored as -9999.
            boolean scaled = CellInfoCollector.needsEcioScaling();
            if(scaled) {
               value *= 10;
               CellInfoCollector.this.ecio = value <= 500 && value >= -200?value:-9999;
            } else {
               CellInfoCollector.this.ecio = value <= 500 && value >= -200?value:-9999;
            }

            value = ReflectionUtils.invokeInt(SignalStrength.class, strength, "getLteRsrq");
            // Integer.MAX_VALUE is stored as -9999, and any smaller value is kept as read.
            CellInfoCollector.this.rsrq = value < Integer.MAX_VALUE?value:-9999;
            value = ReflectionUtils.invokeInt(SignalStrength.class, strength, "getAsuLevel");
            // ASU level is stored without a range check.
            CellInfoCollector.this.asuLevel = value;
            // For a CDMA serving cell, the values just stored are replaced with the CDMA dBm and
            // Ec/Io; the scaled range here tops out at 300 instead of 500, and an unscaled CDMA
            // Ec/Io is stored without any check.
            synchronized(CellInfoCollector.instance) {
               if(CellInfoCollector.this.isCdma) {
                  CellInfoCollector.this.dbm = ReflectionUtils.invokeInt(SignalStrength.class, strength, "getCdmaDbm");
                  value = ReflectionUtils.invokeInt(SignalStrength.class, strength, "getCdmaEcio");
                  if(scaled) {
                     value *= 10;
                     CellInfoCollector.this.ecio = value <= 300 && value >= -200?value:-9999;
                  } else {
                     CellInfoCollector.this.ecio = value;
                  }
               }
            }

            // Runs after all readings are stored, so a thread woken in waitForSync sees them.
            this.stopListening();
         }
      };
   }

   /**
    * Splits SignalStrength.toString() on spaces and reads fields by position, only for logging;
    * nothing is stored. Generation 6 (logged as 4g) reads fields 8 to 11, generation 1 (logged as
    * 3g) reads fields 1, 4 or 6, and 14 in hex, and generation 2 reads field 1. Non-GSM strengths
    * log -9999 placeholders. A shorter string throws ArrayIndexOutOfBoundsException, which the
    * caller catches.
    */
   private void logSignalStrength(SignalStrength strength) {
      String[] parts = strength.toString().split(" ");
      int generation = NetworkState.getInstance().getNetworkGeneration();
      boolean gsm = strength.isGsm();
      long signal = -9999L;
      long rsrp;
      long sinr;
      long rsrq;
      if(gsm) {
         if(generation == 6) {
            Logger.log("radio-rf", "4g");
            signal = this.parseValue(parts[8], 10);
            rsrp = this.parseValue(parts[9], 10);
            rsrq = this.parseValue(parts[10], 10);
            sinr = this.parseValue(parts[11], 10);
         } else {
            switch(generation) {
            case 1: {
               Logger.log("radio-rf", "3g");
               signal = this.parseValue(parts[1], 10);
               int networkType = NetworkState.getInstance().getNetworkType();
               // Network types 5, 6 and 12 take field 6 as SINR; any other type takes field 4.
               sinr = 5 != networkType && 6 != networkType && 12 != networkType ? this.parseValue(parts[4], 10) : this.parseValue(parts[6], 10);
               rsrp = this.parseValue(parts[14], 16);
               rsrq = -9999L;
               break;
            }
            case 2:
               Logger.log("radio-rf", "2g");
               signal = this.parseValue(parts[1], 10);
               rsrp = this.parseValue(parts[1], 10);
               sinr = -9999L;
               rsrq = -9999L;
               break;
            default:
               Logger.log("radio-rf", "unknown");
               rsrp = -9999L;
               sinr = -9999L;
               rsrq = -9999L;
               break;
            }
         }
      } else {
         rsrp = -9999L;
         sinr = -9999L;
         rsrq = -9999L;
      }

      Logger.log("radio-rf", "[ss,rsrp,rsrq,sinr]:[" + signal + "," + rsrp + "," + rsrq + "," + sinr + "]");
   }

   /**
    * Returns -9999 for null or unparsable text. A leading "0x" is stripped first, so "0x1f" with
    * radix 16 gives 31, while "0x1f" with radix 10 fails and yields -9999.
    */
   private long parseValue(String text, int radix) {
      long value = -9999L;
      if(text != null) {
         try {
            if(text.startsWith("0x")) {
               value = Long.parseLong(text.replace("0x", ""), radix);
            } else {
               value = Long.parseLong(text, radix);
            }
         } catch (NumberFormatException e) {
            Logger.log("radio-rf", e.toString());
         }
      }

      return value;
   }

   /**
    * Gives the low part of the legacy cell id. A GSM id is masked by generation: low 16 bits for
    * generations other than 6 and low 8 bits for 6, so 0x12345678 gives 0x5678 or 0x78; generation
    * -1 leaves it unmasked. A CDMA location returns the base station id unmasked and sets isCdma.
    * A missing location gives -1, while an unrecognised location type becomes -1 before masking,
    * so 65535 or 255.
    */
   public int getCellId() {
      CellLocation location = this.getCellLocation();
      int cid;
      if(location instanceof GsmCellLocation) {
         cid = ((GsmCellLocation)location).getCid();
      } else {
         if(location instanceof CdmaCellLocation) {
            cid = ((CdmaCellLocation)location).getBaseStationId();
            this.isCdma = true;
            return cid;
         }

         if(location == null) {
            return -1;
         }

         cid = -1;
      }

      int generation = NetworkState.getInstance().getNetworkGeneration();
      if(-1 != generation && 6 != generation) {
         cid &= '\uffff';
      } else if(-1 != generation) {
         cid &= 255;
      }

      return cid;
   }

   /**
    * Gives the high part that pairs with getCellId: bits 16 to 31 for generations other than 6 and
    * bits 8 to 27 for generation 6, so 0x12345678 gives 0x1234 or 0x23456. A CDMA location gives 0
    * and a missing location gives -1.
    */
   public int getCellIdHigh() {
      CellLocation location = this.getCellLocation();
      int cid;
      if(location instanceof GsmCellLocation) {
         cid = ((GsmCellLocation)location).getCid();
      } else {
         if(location instanceof CdmaCellLocation) {
            return 0;
         }

         if(location == null) {
            return -1;
         }

         cid = -1;
      }

      int generation = NetworkState.getInstance().getNetworkGeneration();
      if(-1 != generation && 6 != generation) {
         cid = cid >> 16 & '\uffff';
      } else if(-1 != generation && 6 == generation) {
         cid = cid >> 8 & 1048575;
      }

      return cid;
   }

   /**
    * Returns the LAC for GSM, the network id for CDMA, and -1 otherwise.
    */
   public int getLac2() {
      CellLocation location = this.getCellLocation();
      return location instanceof GsmCellLocation?((GsmCellLocation)location).getLac():(location instanceof CdmaCellLocation?((CdmaCellLocation)location).getNetworkId():-1);
   }

   /**
    * Reassembles the id from getCellIdHigh and getCellId. Generation 1 or 2 gives (0x1234 << 16) +
    * 0x5678 = 0x12345678, and generation 6 gives (0x23456 << 8) + 0x78 = 0x2345678. Other
    * generations, either part being -1, or a result of 4294967295 or more all give -1.
    */
   public long getFullCellId() {
      long high = this.getCellIdHigh();
      long low = this.getCellId();
      if(-1L != high && -1L != low) {
         int generation = NetworkState.getInstance().getNetworkGeneration();
         long fullId;
         if(generation != -1) {
            if(generation == 6) {
               fullId = (high << 8) + low;
            } else {
               switch(generation) {
               case 1:
               case 2:
                  fullId = (high << 16) + low;
                  break;
               default:
                  fullId = -1L;
                  break;
               }
            }
         } else {
            fullId = -1L;
         }

         return fullId >= 4294967295L?-1L:fullId;
      } else {
         return -1L;
      }
   }

   /**
    * Returns the raw id without generation masking; resolveCellData uses it to match scanned
    * cells.
    */
   public long getCid2() {
      CellLocation location = this.getCellLocation();
      return location instanceof GsmCellLocation?(long)((GsmCellLocation)location).getCid():(location instanceof CdmaCellLocation?(long)((CdmaCellLocation)location).getBaseStationId():-1L);
   }

   /**
    * Returns null without location permission. For one brand below SDK 24 it first tries a
    * subscription-specific location by sub id, otherwise or on failure through the multi-SIM
    * manager. That location replaces the default only when NetworkState reports multi-SIM.
    */
   private CellLocation getCellLocation() {
      if(!PermissionUtils.hasLocationPermission(this.context)) {
         return null;
      } else {
         CellLocation location = null;
         if(this.telephonyManager != null) {
            location = this.telephonyManager.getCellLocation();
         }

         CellLocation subscriptionLocation = null;
         if(Build.VERSION.SDK_INT < 24 && Build.BRAND.toLowerCase().contains("samsung")) {
            subscriptionLocation = this.getCellLocationBySubId();
         }

         if(subscriptionLocation == null) {
            subscriptionLocation = this.getMSimCellLocation();
         }

         if(subscriptionLocation != null && NetworkState.getInstance().isMultiSim()) {
            location = subscriptionLocation;
         }

         return location;
      }
   }

   /**
    * Resolves the default data subscription by reflection and asks TelephonyManager for that
    * subscription's cell location; the declared parameter type is Integer.class, and the id is
    * null when no subscription info exists.
    */
   public CellLocation getCellLocationBySubId() {
      Object subscriptionManager = ReflectionUtils.invokeStatic("android.telephony.SubscriptionManager", "from", new Class[]{Context.class}, new Object[]{this.context});
      Object subscriptionInfo = ReflectionUtils.invoke("android.telephony.SubscriptionManager", subscriptionManager, "getDefaultDataSubscriptionInfo", (Class[])null, (Object[])null);
      Object subscriptionId = null;
      if(subscriptionInfo != null) {
         subscriptionId = ReflectionUtils.invoke("android.telephony.SubscriptionInfo", subscriptionInfo, "getSubscriptionId", (Class[])null, (Object[])null);
      }

      Object location = ReflectionUtils.invoke("android.telephony.TelephonyManager", this.telephonyManager, "getCellLocationBySubId", new Class[]{Integer.class}, new Object[]{subscriptionId});
      return (CellLocation)location;
   }

   /**
    * Asks the multi-SIM manager, when its class exists, for the location of the preferred data
    * subscription index.
    */
   public CellLocation getMSimCellLocation() {
      Object msimManager = this.getMSimTelephonyManager();
      if(msimManager == null) {
         return null;
      } else {
         Class[] types = new Class[]{Integer.TYPE};
         int subscription = ReflectionUtils.invokeInt(msimManager.getClass(), this.getMSimTelephonyManager(), "getPreferredDataSubscription");
         return (CellLocation)ReflectionUtils.invoke("android.telephony.MSimTelephonyManager", msimManager, "getCellLocation", types, new Object[]{Integer.valueOf(subscription)});
      }
   }

   /**
    * Returns null whenever the multi-SIM class or its getDefault method cannot be found or
    * invoked.
    */
   private Object getMSimTelephonyManager() {
      try {
         Class managerClass = Class.forName("android.telephony.MSimTelephonyManager");
         Method getDefault = managerClass.getMethod("getDefault", new Class[0]);
         return getDefault.invoke(null, new Object[0]);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * These getters return the last values written by the signal callback or by start(); -9999
    * means unread or out of range.
    */
   public int getDbm() {
      return this.dbm;
   }

   public int getEcio() {
      return this.ecio;
   }

   public int getSignalQuality() {
      return this.signalQuality;
   }

   public int getRssi() {
      return this.rssi;
   }

   public int getAsuLevel() {
      return this.asuLevel;
   }

   public int getRsrq() {
      return this.rsrq;
   }

   /**
    * Relies on start() having set telephonyManager. Without permission it returns the accumulated
    * set unchanged, which may be null. A non-empty platform list replaces cachedCellInfos, while
    * an empty one leaves the previous snapshot in place.
    */
   public Set<CellInfo> refreshCellInfos() {
      if(PermissionUtils.hasLocationPermission(this.context)) {
         List<CellInfo> allCellInfo = this.telephonyManager.getAllCellInfo();
         if(allCellInfo != null) {
            if(this.cellInfos == null) {
               this.cellInfos = new HashSet();
            }

            if(allCellInfo != null && allCellInfo.size() > 0) {
               this.cachedCellInfos.clear();
               this.cachedCellInfos.addAll(allCellInfo);
            }

            this.cellInfos.addAll(allCellInfo);
         }
      } else {
         Logger.log("radio-rf", "get cell info does not have coarse location or fine location permission.");
      }

      return this.cellInfos;
   }

   /**
    * Picks the data subscription's operator. Below SDK 24 without a multi-SIM manager, it reads
    * MCC/MNC from the default data subscription and also stores them in mcc/mnc, so 310 and 5 give
    * "31005". With a multi-SIM manager, it asks for the operator of NetworkState's data
    * subscription index. Any path that leaves the string null or empty falls back to
    * TelephonyManager.getNetworkOperator().
    */
   public String getNetworkOperator() {
      String operator = "";
      Object msimManager = this.getMSimTelephonyManager();
      if(Build.VERSION.SDK_INT < 24 && msimManager == null) {
         Object subscriptionManager = ReflectionUtils.invokeStatic("android.telephony.SubscriptionManager", "from", new Class[]{Context.class}, new Object[]{this.context});
         Object subscriptionInfo = ReflectionUtils.invoke("android.telephony.SubscriptionManager", subscriptionManager, "getDefaultDataSubscriptionInfo", (Class[])null, (Object[])null);
         if(subscriptionInfo != null) {
            Object mccValue = ReflectionUtils.invoke("android.telephony.SubscriptionInfo", subscriptionInfo, "getMcc", (Class[])null, (Object[])null);
            if(mccValue != null) {
               this.mcc = ((Integer)mccValue).intValue();
               Object mncValue = ReflectionUtils.invoke("android.telephony.SubscriptionInfo", subscriptionInfo, "getMnc", (Class[])null, (Object[])null);
               if(mncValue != null) {
                  this.mnc = ((Integer)mncValue).intValue();
                  // An MNC below 10 gets a leading zero, so 5 becomes "05" while 12 stays "12".
                  Object mncText = this.mnc >= 10?Integer.valueOf(this.mnc):"0" + this.mnc;
                  operator = this.mcc + "" + mncText;
               }
            }
         } else {
            operator = this.telephonyManager.getNetworkOperator();
         }
      } else if(msimManager != null) {
         int subscription = NetworkState.getInstance().getDataSubscriptionIndex(this.context);
         if(subscription != -1) {
            Object networkOperator = ReflectionUtils.invoke("android.telephony.MSimTelephonyManager", msimManager, "getNetworkOperator", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)});
            if(networkOperator != null) {
               operator = String.valueOf(networkOperator);
            }
         }
      }

      if(operator == null) {
         operator = this.telephonyManager.getNetworkOperator();
      } else if(operator.isEmpty()) {
         operator = this.telephonyManager.getNetworkOperator();
      }

      return operator;
   }

   /**
    * Reaches the internal telephony interface by reflection and passes the rate to it; the three
    * reflective exceptions are ignored, so a missing method changes nothing.
    */
   private void setCellInfoListRate(int rate) {
      try {
         Method method = this.telephonyManager.getClass().getDeclaredMethod("getITelephony", new Class[0]);
         method.setAccessible(true);
         Object telephony = method.invoke(this.telephonyManager);
         method = telephony.getClass().getDeclaredMethod("setCellInfoListRate", new Class[]{Integer.TYPE});
         method.setAccessible(true);
         method.invoke(telephony, new Object[]{Integer.valueOf(rate)});
      } catch (NoSuchMethodException e) {
         ;
      } catch (IllegalAccessException e) {
         ;
      } catch (InvocationTargetException e) {
         ;
      }

   }

   public boolean isSynced() {
      return this.synced;
   }

   public int getCellInfoRate() {
      return this.cellInfoRate;
   }

   public void setCellInfoRate(int cellInfoRate) {
      this.cellInfoRate = cellInfoRate;
   }

   public int getSignalRate() {
      return this.signalRate;
   }

   public void setSignalRate(int signalRate) {
      this.signalRate = signalRate;
   }

   /**
    * Refreshes the stored MCC from NetworkState before returning it, which also changes the
    * operator string that resolveCellData builds.
    */
   public int getMcc2() {
      this.mcc = NetworkState.getInstance().getMcc();
      return this.mcc;
   }

   public void setMcc(int mcc) {
      this.mcc = mcc;
   }

   /**
    * Refreshes the stored MNC from NetworkState in the same way as getMcc2.
    */
   public int getMnc2() {
      this.mnc = NetworkState.getInstance().getMnc();
      return this.mnc;
   }

   public void setMnc(int mnc) {
      this.mnc = mnc;
   }

   /**
    * A null or non-numeric operator is replaced by TelephonyManager's current operator, while an
    * empty string is kept and matches nothing. Codes outside the fixed table keep the default
    * name.
    */
   public String getOperatorName(String operator) {
      String name = "Unkown";
      if(operator != null && !operator.isEmpty()) {
         try {
            Integer.parseInt(operator);
         } catch (NumberFormatException e) {
            Logger.log("radio-rf", e.toString());
            operator = null;
         }
      }

      if(operator == null) {
         operator = this.telephonyManager.getNetworkOperator();
      }

      if(operator != null) {
         if(!operator.equals("46000") && !operator.equals("46002") && !operator.equals("46007")) {
            if(operator.equals("46001")) {
               name = "China Unicom";
            } else if(!operator.equals("46003") && !operator.equals("46011")) {
               if(operator.equals("28601")) {
                  name = "Turkcell";
               } else if(operator.equals("28602")) {
                  name = "Vodafone";
               } else if(operator.equals("28603")) {
                  name = "Avea";
               }
            } else {
               name = "China Telecom";
            }
         } else {
            name = "China Mobile";
         }
      }

      return name;
   }

   /**
    * Keeps the low 16 bits and reinterprets them as signed, so 65535 gives -1 and 70000 gives
    * 4464.
    */
   protected short toShort(int value) {
      return (short)(value & '\uffff');
   }
}
