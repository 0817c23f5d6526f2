package realmutil;

import com.belrito.base.model.AppConfig;
import com.belrito.base.model.Customer;
import com.belrito.base.model.Product;
import com.belrito.base.model.ProductTab;
import com.belrito.base.model.ShopInfo;
import com.belrito.base.model.ThemeConfig;
import io.realm.Realm;

/** Reads the synced shop data from Realm. */
public class RealmHelper {
    public static ThemeConfig getThemeConfig(Realm realm) { return realm.where(ThemeConfig.class).findFirst(); }

    public static AppConfig getAppConfig(Realm realm) { return realm.where(AppConfig.class).findFirst(); }

    public static ShopInfo getShopInfo(Realm realm) { return realm.where(ShopInfo.class).findFirst(); }

    public static Customer getCustomer(Realm realm) { return realm.where(Customer.class).findFirst(); }

    public static Product getProduct(Realm realm, String id) { return realm.where(Product.class).equalTo("id", id).findFirst(); }

    /** A stored page or tab, by page gid or tab handle. */
    public static ProductTab getPage(String handle) {
        return Realm.getDefaultInstance().where(ProductTab.class).equalTo("handle", handle).findFirst();
    }
}
