package dong.com16p.Tools;

import dong.com16p.Model.AdsModel;

/**
 * 轮播图的一项：the same item as a banner ad (AdsModel: same keys, getters and parser), under the name the
 * carousel and its callers use.
 */
public class ADInfo extends AdsModel {
}
