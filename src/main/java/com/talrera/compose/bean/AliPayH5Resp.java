package com.talrera.compose.bean;

/** Posted when the Alipay H5 page returns. */
public class AliPayH5Resp {
}
