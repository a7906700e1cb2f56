package app.breakin.alert

import app.net.client.NetConfigListener
import locator.Services

/**
 * 用户分桶配置
 */
object BucketConfig {
    /**
     * Read on first access and cached for the process lifetime. Later changes to the code are not
     * seen.
     */
    val bucketId: Int by lazy {
        Services.get(NetConfigListener::class.java)
            .getCode()
    }

    /**
     * 是否属于0桶
     * @return true 是
     */
    val isZeroBucket: Boolean
        get() = bucketId == 0

    /**
     * 是否属于1桶
     * @return true 是
     */
    val isOneBucket: Boolean
        get() = bucketId == 1

    /**
     * 是否是1/0的用户
     * @return true 0/1时返回true
     */
    val isZeroOrOneBucket: Boolean
        get() = isZeroBucket || isOneBucket
}
