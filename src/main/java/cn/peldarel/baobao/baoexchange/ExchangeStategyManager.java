/*
 * Holds one process-wide integer exchange strategy, starting at 0, which callers set and read
 * through a lazily created single instance.
 */
package cn.peldarel.baobao.baoexchange;

public class ExchangeStategyManager {
    private static ExchangeStategyManager instance;
    private int exchangeStrategy = 0;

    private ExchangeStategyManager(){

    }

    public static ExchangeStategyManager getInstance(){
        if (instance == null) {
            instance = new ExchangeStategyManager();
        }
        return instance;
    }

    public void setExchangeStrategy(int exStrategy){
        exchangeStrategy = exStrategy;
    }

    public int getExchangeStrategy(){
        return exchangeStrategy;
    }
}
