package torderix.com.bwtonpay.api.entity;

/**
 * 创建停车订单的应答，页面只关心是否成功
 */
public class ParkCreateOrderEntity {
}
