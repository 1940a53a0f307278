package torderix.com.bwtonpay.api.entity;

/**
 * 停车场列表的应答，页面只关心是否成功
 */
public class ParkListEntity {
}
