package com.dorrivan.integrate.util;

/**
 * 配置文件逐行解密，与com.soldanex.tool.utils.Encrypt相同
 */
public class Encrypt extends com.soldanex.tool.utils.Encrypt {
}
