/*
 * Toggles a product's selection when its icon is tapped. In the "ProductList" view a tap flips the
 * subscription flag, swaps the icon, tells the factory and sends a subscribe or unsubscribe
 * request. In any other view it only flips otherSelected, capped by the factory's maximum. Every
 * click ends by writing AppConfig.newsList back through ProviderManager.updateProductTags.
 */
package com.zentezo.newspaper.datafactory;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.ProductInfo2;

class ProductClickListener implements View.OnClickListener {
     final ProductListDirectoryMemFactory factory;

    ProductClickListener(ProductListDirectoryMemFactory listFactory) {
        factory=listFactory;
    }

    public void onClick(View v) {
        // The tapped view must carry its ProductInfo2 as its tag and must be an ImageView, because
        // both are cast without checks.
        ProductInfo2 item = (ProductInfo2) v.getTag();
        // The comparison ignores case, so "productlist" also picks the subscription branch.
        if (factory.viewClass.equalsIgnoreCase("ProductList")) {
            if (item.selected > 0) {
                // An item with allowDelete of 0 cannot be unsubscribed; the click then only
                // reaches the tag save at the end.
                if (item.allowDelete > 0) {
                    item.selected = 0;
                    // otherSelected is cleared as well, so an unsubscribed product also drops out
                    // of the other view's selection.
                    item.otherSelected = 0;
                    ((ImageView) v).setImageResource(R.drawable.product_unselected);
                    factory.toggleSelection(item);
                    // productSubscribe gets "0" here and "1" in the branch below. The reply is
                    // only logged by HeaderLogListener, so the local flag changes whatever the
                    // server answers.
                    HttpRequest httpRequest = DataActionManager.getInstance(
                            factory.activity).productSubscribe(item.productId, "0");
                    UrlLoader loader = UrlLoader.getInstance(factory.activity);

                    loader.loadUrl("http://203.0.113.10/service",
                            httpRequest.body, new HeaderRequest(
                                    factory.activity, httpRequest.headers), new HeaderLogListener(factory));
                }
            } else {
                item.selected = 1;
                ((ImageView) v).setImageResource(R.drawable.product_selected);
                factory.toggleSelection(item);
                HttpRequest httpRequest = DataActionManager.getInstance(
                        factory.activity).productSubscribe(item.productId, "1");
                UrlLoader loader = UrlLoader.getInstance(factory.activity);
                loader.loadUrl("http://203.0.113.10/service",
                        httpRequest.body, new HeaderRequest(
                                factory.activity, httpRequest.headers), new HeaderLogListener(factory));
            }
        } else {
            if (item.otherSelected > 0) {
                item.otherSelected = 0;
                ((ImageView) v).setImageResource(R.drawable.product_unselected);
            } else {
                // The cap applies only to new selections; deselecting always succeeds. The toast
                // says that at most two products can be added to the home page.
                if (!factory.hasMaxSelection()) {
                    item.otherSelected = 1;
                    ((ImageView) v).setImageResource(R.drawable.product_selected);
                } else {
                    Toast.makeText(factory.activity, "最多只能添加两个产品到首页", Toast.LENGTH_SHORT).show();
                }
            }
        }
        ProviderManager.getInstance(factory.activity).updateProductTags(AppConfig.newsList);
    }
}
