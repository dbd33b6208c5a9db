/*
 * Prepares cart items for ordering. setBaseAssistConfig attaches an item's basic assist config and
 * copies the item's quantity into it. calcUnit sends every item in a list as indexed form fields
 * in one unit-conversion request on an I/O thread. Then, on the main thread, it sets each item's
 * shown unit from the response by productId and calls the callback's success. The list passed in
 * is both the request source and the objects updated, so callers see the new units on the same
 * OrderItem instances.
 */
package com.welleno.rubberhose.shopCart.adapter;

import com.welleno.rubberhose.base.BaseCallBack;
import com.welleno.rubberhose.bean.ChangeUnitResponse;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.utils.RetrofitUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;

public class OrderFactory {
    /**
     * Takes the first config with isBasic 1 and stops; with none, the item is left as it was.
     * Iterating requires getAssistConfigs to be non-null.
     */
    public static void setBaseAssistConfig(OrderItem rawItem) {
        for (AssistConfigs config : rawItem.getAssistConfigs()) {
            if (config.getIsBasic() == 1) {
                rawItem.setBaseAssistConfig(config);
                rawItem.getBaseAssistConfig().setSumNum(rawItem.getSumNum());
                break;
            }
        }
    }

    public static void calcUnit(ArrayList<OrderItem> list, String id, String token, BaseCallBack callBack) {
        // Emits the whole list as a single value and completes, so the flatMap below turns it into
        // one item per element.
        Flowable.create(new FlowableOnSubscribe<ArrayList<OrderItem>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<ArrayList<OrderItem>> e) throws Exception {
                e.onNext(list);
                e.onComplete();
            }
        }, BackpressureStrategy.DROP)
                .flatMap(new Function<ArrayList<OrderItem>, Publisher<OrderItem>>() {
                    @Override
                    public Publisher<OrderItem> apply(@NonNull ArrayList<OrderItem> orderItems) throws Exception {
                        return Flowable.fromIterable(orderItems);
                    }
                })
                .collect(new Callable<HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> call() throws Exception {
                        return new HashMap<String, String>();
                    }
                }, new BiConsumer<HashMap<String, String>, OrderItem>() {
                    @Override
                    public void accept(HashMap<String, String> hashMap, OrderItem orderItem) throws Exception {
                        // Each item adds exactly three keys, so size / 3 is its index. The first
                        // item gets list[0]; the map then holds 3 entries, so the second item gets
                        // list[1].
                        int pos = hashMap.size() / 3;
                        hashMap.put("list[" + pos + "].sumNum", "" + orderItem.getSumNum());
                        hashMap.put("list[" + pos + "].productId", "" + orderItem.getProductId());
                        String baseId = "";
                        // There is no break, so if several configs are basic the last one is sent,
                        // whereas setBaseAssistConfig keeps the first; with none, assistId is sent
                        // as an empty string.
                        for (int i = 0; i < orderItem.getAssistConfigs().size(); i++) {
                            if (orderItem.getAssistConfigs().get(i).getIsBasic() == 1) {
                                baseId = "" + orderItem.getAssistConfigs().get(i).getId();
                            }
                        }
                        hashMap.put("list[" + pos + "].assistId", baseId);
                    }
                })
                .flatMap(new Function<HashMap<String, String>, SingleSource<ChangeUnitResponse>>() {
                    @Override
                    public SingleSource<ChangeUnitResponse> apply(@NonNull HashMap<String, String> stringStringHashMap) throws Exception {
                        // An empty input list still reaches this call, with an empty field map.
                        return RetrofitUtils.apiService().change_unit(id, token, stringStringHashMap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ChangeUnitResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull ChangeUnitResponse changeUnitResponse) {
                        for (OrderItem item : list) {
                            // Looks up each item's productId, as a string key, in the response map
                            // and copies that entry's assistUnit into showUnit.
                            item.setShowUnit(changeUnitResponse.getMap().get("" + item.getProductId()).getAssistUnit());
                        }
                        callBack.success();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }
}
