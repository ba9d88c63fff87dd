/*
 * Registers five pay-module service interfaces with their implementation objects for Darts lookup.
 * init builds a map from each interface class to a Darts wrapper whose callback calls a static
 * getter. Each getter reads a field of a private holder class, so the implementation is built when
 * that holder is first initialized, once per class loader, and every caller gets the same object.
 * The constructor runs init, so getDartsMap returns the filled map as soon as the factory exists.
 * Keys and implementation names do not always match: IPullPayPageAction resolves to PayNavCoreImpl
 * and IPullShortCutPayAction to PayActionCoreImpl.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.ui.shortcutRecharge.IPullPayPageAction;
import com.yy.mobile.ui.shortcutRecharge.IPullShortCutPayAction;
import com.yy.mobile.ui.shortcutRecharge.core.ITloveAutoRenewal;
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalImpl;
import com.garvato.core.pay.ILivePluginPayCore;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.LivePluginPayCoreImpl;
import com.garvato.core.pay.PayActionCoreImpl;
import com.garvato.core.pay.PayCoreImpl;
import com.garvato.core.pay.PayNavCoreImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class yypayimpl$$$DartsFactory$$$proxy implements DartsFactory {

    private Map<Class, Darts> mDartsMap;
    private List<Darts> mDartsList;

    public yypayimpl$$$DartsFactory$$$proxy() {
        init();
    }

    /**
     * Fills mDartsMap with five entries, one per interface class. A second put for the same class
     * would replace the earlier wrapper, so each interface maps to exactly one implementation.
     */
    private void init() {
        mDartsMap = new HashMap<>();
        // The callback does not build the object itself; it defers to the static getter, so a
        // lookup through Darts and a direct getter call return the same shared instance.
        Darts<IPayCore> innerPayCore = new Darts<>(true, new Darts.InnerClass<IPayCore>() {
            @Override
            public IPayCore getImplInstance() {
                return yypayimpl$$$DartsFactory$$$proxy.getPayCoreImplInstance();
            }
        });
        mDartsMap.put(IPayCore.class, innerPayCore);
        Darts<ILivePluginPayCore> innerLivePluginPayCore = new Darts<>(true, new Darts.InnerClass<ILivePluginPayCore>() {
            @Override
            public ILivePluginPayCore getImplInstance() {
                return yypayimpl$$$DartsFactory$$$proxy.getLivePluginPayCoreImplInstance();
            }
        });
        mDartsMap.put(ILivePluginPayCore.class, innerLivePluginPayCore);
        Darts<ITloveAutoRenewal> innerTloveAutoRenewal = new Darts<>(true, new Darts.InnerClass<ITloveAutoRenewal>() {
            @Override
            public ITloveAutoRenewal getImplInstance() {
                return yypayimpl$$$DartsFactory$$$proxy.getTloveAutoRenewalImplInstance();
            }
        });
        mDartsMap.put(ITloveAutoRenewal.class, innerTloveAutoRenewal);
        // The key is IPullPayPageAction but the object returned is PayNavCoreImpl.
        Darts<IPullPayPageAction> innerPayNavCore = new Darts<>(true, new Darts.InnerClass<IPullPayPageAction>() {
            @Override
            public IPullPayPageAction getImplInstance() {
                return yypayimpl$$$DartsFactory$$$proxy.getPayNavCoreImplInstance();
            }
        });
        mDartsMap.put(IPullPayPageAction.class, innerPayNavCore);
        // The key is IPullShortCutPayAction but the object returned is PayActionCoreImpl.
        Darts<IPullShortCutPayAction> innerPayActionCore = new Darts<>(true, new Darts.InnerClass<IPullShortCutPayAction>() {
            @Override
            public IPullShortCutPayAction getImplInstance() {
                return yypayimpl$$$DartsFactory$$$proxy.getPayActionCoreImplInstance();
            }
        });
        mDartsMap.put(IPullShortCutPayAction.class, innerPayActionCore);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        // Returns the class's own simple name as a fixed string.
        return "yypayimpl$$$DartsFactory$$$proxy";
    }

    public static PayCoreImpl getPayCoreImplInstance() {
        return PayCoreImplDartsInnerInstance.instance;
    }

    /**
     * Holder class: Java initializes it only on first access to instance, so PayCoreImpl is not
     * constructed until getPayCoreImplInstance is first called. The same applies to the other four
     * holders.
     */
    private static class PayCoreImplDartsInnerInstance {
        private static final PayCoreImpl instance = new PayCoreImpl();
    }

    public static LivePluginPayCoreImpl getLivePluginPayCoreImplInstance() {
        return LivePluginPayCoreImplDartsInnerInstance.instance;
    }

    private static class LivePluginPayCoreImplDartsInnerInstance {
        private static final LivePluginPayCoreImpl instance = new LivePluginPayCoreImpl();
    }

    public static TloveAutoRenewalImpl getTloveAutoRenewalImplInstance() {
        return TloveAutoRenewalImplDartsInnerInstance.instance;
    }

    private static class TloveAutoRenewalImplDartsInnerInstance {
        private static final TloveAutoRenewalImpl instance = new TloveAutoRenewalImpl();
    }

    public static PayNavCoreImpl getPayNavCoreImplInstance() {
        return PayNavCoreImplDartsInnerInstance.instance;
    }

    private static class PayNavCoreImplDartsInnerInstance {
        private static final PayNavCoreImpl instance = new PayNavCoreImpl();
    }

    public static PayActionCoreImpl getPayActionCoreImplInstance() {
        return PayActionCoreImplDartsInnerInstance.instance;
    }

    private static class PayActionCoreImplDartsInnerInstance {
        private static final PayActionCoreImpl instance = new PayActionCoreImpl();
    }
}
