package unnamed;

/** An entry of the server's shop list (handleShopList): name and price shown, the status byte updated by index. */
public final class ShopItem {

    public String name;

    public int price;

    public byte status;

    /** The text, second amount and icon of the entry are read with it but not shown. */
    public ShopItem(String name, String info, int price, int altPrice, short iconId, byte status) {
        this.name = name;
        this.price = price;
        this.status = status;
    }
}
