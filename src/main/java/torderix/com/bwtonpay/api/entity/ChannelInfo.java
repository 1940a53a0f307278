package torderix.com.bwtonpay.api.entity;

/**
 * 支付渠道列表中的一项（pay_channel），页面目前不读取其内容
 */
public class ChannelInfo {
}
