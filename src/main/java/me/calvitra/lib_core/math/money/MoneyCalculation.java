package me.calvitra.lib_core.math.money;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** 金额计算 (BigDecimal, 结果保留两位小数, 四舍五入) */
public class MoneyCalculation {
    private final BigDecimal value;

    public MoneyCalculation(double value) { this.value = new BigDecimal(Double.toString(value)); }

    /** value × d, 如 100 × 0.006 = "0.60" */
    public String multiply(double d) {
        return value.multiply(new BigDecimal(Double.toString(d))).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
