package com.torderix.metro.wallet.entity;

import com.torderix.metro.wallet.api.entity.AccountResult;

/**
 * 本地缓存的钱包账户，与接口返回的账户同一结构
 */
public class WalletUserAccount extends AccountResult.Accounts {
}
