/*
 * RxJava observer base that disposes any earlier subscription when a new one arrives, so only the
 * latest stays held.
 */
package com.galvino.vpn.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class AutoDisposeBeforeObserver<T> implements Observer<T> {


    public Disposable disposable;

    @Override
    public void onSubscribe( Disposable d ) {
        if (disposable!=null){
            disposable.dispose();
        }
        disposable=d;
    }
}
