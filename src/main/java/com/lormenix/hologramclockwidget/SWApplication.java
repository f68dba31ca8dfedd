/*
 * Sets up crash reporting, analytics, ads and the update alarms when the process starts, and owns
 * the Messenger connection to SWUpdateService. The static helpers find the single instance through
 * appContext and pass binding, unbinding, update requests and ticker state on to it. Update
 * bundles sent before the bind completes wait in pendingBundles, and onServiceConnected flushes
 * them, so callers never wait for the connection. A registered receiver for minute ticks, time
 * changes and time zone changes retries the bind, which does nothing when the service is already
 * bound or when no widgets exist.
 */
package com.lormenix.hologramclockwidget;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AdUnits;
import unnamed.ContextHolder;
import unnamed.CrashlyticsKit;
import unnamed.ForegroundMonitor;
import unnamed.KitManager;
import unnamed.UpdateOption;
import unnamed.WidgetHelper;
import unnamed.WidgetRefList;

public class SWApplication extends Application implements ForegroundMonitor.Listener
{
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    /**
     * Set in onCreate. Every static helper below casts it to SWApplication, so none of them may
     * run before onCreate.
     */
    public static Context appContext;
    private static RequestManager glideManager;

    /**
     * True from a bind request until the service connects or disconnects. sendBundle checks it so
     * that queued bundles do not start a second bind while one is in flight.
     */
    boolean serviceConnecting;
    /**
     * serviceBound is true only while serviceMessenger holds a live binder. Every send path checks
     * it first.
     */
    boolean serviceBound;
    Messenger serviceMessenger;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ContextHolder.context = getApplicationContext();
        // Registering here makes onAppForeground and onAppBackground pause and resume ads for the
        // whole process.
        ForegroundMonitor.getInstance().addListener(this);

        registerTimeReceiver();

        KitManager.init(this, new CrashlyticsKit());

        analytics = GoogleAnalytics.getInstance(this);
        //Dispatch period in seconds, then send pending hits
        analytics.setLocalDispatchPeriod(1800);
        // Sends any hits already queued now, instead of waiting for the first 1800-second
        // dispatch.
        analytics.dispatchLocalHits();
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);

        AdUnits ads = new AdUnits("ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111");
        AdManager.getInstance().init(getApplicationContext()).setAdUnits(ads);

        // Alarms are rescheduled on every process start. SWDateAndTimeChangeReceiver also
        // reschedules them after time and date broadcasts.
        SWUpdateService.scheduleAlarms(getApplicationContext());
    }

    private void registerTimeReceiver() {
        final IntentFilter receiverFilter = new IntentFilter();

        // Register for Intent broadcasts about minute change
        receiverFilter.addAction(Intent.ACTION_TIME_TICK);
        // Register for Intent broadcasts containing time changes
        receiverFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // Register for Intent broadcasts if time zone changes
        receiverFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // ACTION_TIME_TICK is only delivered to receivers registered at runtime, so this receiver
        // cannot be declared in the manifest.
        registerReceiver(timeTickReceiver, receiverFilter);
    }

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast only attempts a bind. bindUpdateService returns early when already
            // bound or when no widget exists, so a minute tick costs little.
            connectUpdateService();
        }
    };

    @Override
    public void onAppForeground() {
        AdManager.getInstance().resume();
    }

    @Override
    public void onAppBackground() {
        AdManager.getInstance().pause();
    }

    public static void connectUpdateService(){
        SWApplication application = (SWApplication) SWApplication.appContext;
        application.bindUpdateService();
    }

    public static void disconnectUpdateService(){
        SWApplication application = (SWApplication) SWApplication.appContext;
        application.unbindUpdateService();
    }

    public static void updateWidgets(WidgetRefList widgetIds, ArrayList<UpdateOption> options){
        SWApplication application = (SWApplication) SWApplication.appContext;
        application.queueWidgetUpdate(widgetIds, options);
    }

    public static void notifyWidgetChanged(WidgetRefList widgetIds){
        SWApplication application = (SWApplication) SWApplication.appContext;
        application.sendWidgetState(widgetIds);
    }

    /**
     * Starts the service before binding with flags 0, so the service is created and kept running
     * by the start, not by the binding, and it survives the client unbinding.
     */
    private void bindUpdateService() {
        if (!serviceBound) {
            //don't run if no widgets
            if(!WidgetRefList.loadAllWidgets(appContext).isEmpty()) {
                serviceConnecting = true;
                // Bind to update service app settings
                Intent intent = new Intent(this, SWUpdateService.class);
                startService(intent);
                bindService(intent, serviceConnection, 0);
            }
        }
    }

    private void unbindUpdateService() {
        if (serviceBound) {
            // Tells the service to stop its ticker before the binding is dropped, while the
            // messenger can still deliver.
            Message msg = Message.obtain(null, SWUpdateService.MSG_UNREGISTER, 0, 0);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The flag is cleared by hand because onServiceDisconnected is not called for an
            // explicit unbindService.
            serviceBound = false;

            unbindService(serviceConnection);
            Intent svc = new Intent(appContext, SWUpdateService.class);
            // Stopping is needed because bindUpdateService also started the service. Unbinding
            // alone would leave it running.
            stopService(svc);
        }
    }

    /**
     * A null widgetIds makes the service update every active widget, because handleUpdateRequest
     * loads all widgets when the id list is missing.
     */
    private void queueWidgetUpdate(WidgetRefList widgetIds, ArrayList<UpdateOption> options) {
        Bundle params = WidgetHelper.buildBundle(widgetIds, options);

        sendBundle(params);
    }

    /**
     * While unbound, the bundle is queued and a bind is started only if none is pending. Once
     * bound, it is sent at once as MSG_UPDATE with the bundle as message data.
     */
    private void sendBundle(Bundle params) {
        if (!serviceBound) {
            pendingBundles.add(params);
            if (!serviceConnecting) {
                this.connectUpdateService();
            }
        } else {
            // Create and send a message to the service, using a supported 'what' value
            Message msg = Message.obtain(null, SWUpdateService.MSG_UPDATE, 0, 0);
            msg.setData(params);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendWidgetState(WidgetRefList widgetIds) {
        if (serviceBound) {

            boolean needsTicker = WidgetHelper.needsTicker(appContext, widgetIds);

            // arg1 is 1 when the given widgets need per-second ticks and 0 otherwise. The service
            // turns its ticker on or off from this value. The message is dropped when unbound, and
            // the service's onCreate works out the same state from all widgets.
            Message msg = Message.obtain(null, SWUpdateService.MSG_WIDGET_STATE, needsTicker ? 1 : 0, 0);

            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bundles keep their arrival order. flushPendingBundles empties the list after replaying it.
     */
    ArrayList<Bundle> pendingBundles = new ArrayList<>();

    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            serviceConnecting = false;
            serviceBound = true;
            serviceMessenger = new Messenger(service);
            // Flushing comes after serviceBound is set, so sendBundle takes its send branch
            // instead of adding back to the list being iterated.
            flushPendingBundles();
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            serviceConnecting = false;
            serviceBound = false;
            //reconnect
            if(!WidgetRefList.loadAllWidgets(appContext).isEmpty()) {
                connectUpdateService();
            }
        }
    };

    /**
     * Runs only from onServiceConnected. With serviceBound true, each sendBundle call sends
     * directly, so the list is not changed while it is iterated.
     */
    private void flushPendingBundles() {

        if(pendingBundles.size()>0) {
            for (Bundle b : pendingBundles) {
                sendBundle(b);
            }
        }

        pendingBundles.clear();
    }

    /**
     * Creates the request manager once. Glide requires setTagId before any ViewTarget is created,
     * which this lazy first call ensures for loads made through loadImage.
     */
    private static RequestManager getGlideManager(){

        if (glideManager == null) {
            glideManager = Glide.with(appContext);

            // Use a dedicated view tag id for image requests
            ViewTarget.setTagId(R.id.glide_tag);
        }

        return glideManager;
    }

    /**
     * Caches every image variant on disk via DiskCacheStrategy.ALL.
     */
    public static DrawableTypeRequest<String> loadImage(String path) {

        return (DrawableTypeRequest<String>) getGlideManager()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
