package com.lge.systemservice.core;

import android.content.Context;

import com.lge.systemservice.core.halinterface.DisplayBrightnessHalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's system-service context: hands out the maker's managers by service
 * name, one of each per process, made on first request. Unknown names give null, as on a phone
 * without that service.
 */
public class LGContext {

    private static final Map<String, Object> sServices = new HashMap<>();

    private final Context mContext;

    public LGContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public Object getLGSystemService(String name) {
        if (name == null) {
            return null;
        }
        synchronized (sServices) {
            Object service = sServices.get(name);
            if (service == null) {
                service = create(name);
                if (service != null) {
                    sServices.put(name, service);
                }
            }
            return service;
        }
    }

    private Object create(String name) {
        switch (name) {
            case "leccp":
                return new LeccpManager(mContext);
            case "smartcover":
                return new SmartCoverManager();
            case "wfdService":
                return new WfdManager();
            case "DisplayBrightnessHalInterfaceService":
                return new DisplayBrightnessHalManager();
            case "lgpowermanagerhelper":
                return new LGPowerManagerHelper((DisplayBrightnessHalManager)
                        getLGSystemService("DisplayBrightnessHalInterfaceService"));
            default:
                return null;
        }
    }
}
