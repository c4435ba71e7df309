/*
 * Receives the country pick and passes its data to setCountry. That method ignores null, so a
 * result without data leaves the current country in place.
 */
package cn.peldarel.baobao.personal.certificate;

import cn.peldarel.adk.data.CountryData;
import cn.peldarel.devlib.callback.BBResult;

import io.reactivex.functions.Consumer;

class CertificatePhoneView$2 implements Consumer<BBResult<CountryData>> {
    final CertificatePhoneView this$0;

    CertificatePhoneView$2(CertificatePhoneView this$0) {
        this.this$0 = this$0;
    }

    public void accept(BBResult<CountryData> bbResult) throws Exception {
        handleCountry(bbResult);
    }

    public void handleCountry(BBResult<CountryData> data) throws Exception {
        this.this$0.setCountry(data.getData());
    }
}
