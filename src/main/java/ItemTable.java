/*
 * Sets up the three catalogs of a shop panel, each as fixed data. Each init method passes names
 * and prices to setItems, then hands the menu the inherited itemNames with a description array and
 * a third int array. All of these arrays are matched by position. The mode given to the
 * constructor goes to ShopPanel unchanged, and this class keeps no state of its own; it only fills
 * the three init hooks with literals.
 */
import com.a.a.ui2.ShopPanel;
import main.BaseScene;

/**
 * Declares no fields. It reads only the inherited itemNames and menu fields, so it relies on
 * ShopPanel having created menu before any init method runs.
 */
public class ItemTable extends ShopPanel {

   /**
    * Passes game and mode straight to ShopPanel and does nothing else, so any choice between the
    * three catalogs is made there.
    */
   public ItemTable(BaseScene game, int mode) {
      super(game, mode);
   }

   @Override
   public void initModeOne() {
      // Eight names and eight prices, paired by index: the first name costs 800 and the last two
      // cost 5000 each. Adding an item means growing this array, the price array, the descriptions
      // and the third array below by one entry at the same position.
      this.setItems(new String[]{"\u884c\u519b\u6563", "\u7075\u5f52\u6563", "\u7a83\u4ed9\u8349", "\u4ed9\u4eba\u9152", "\u98de\u706b\u77f3", "\u516b\u5366\u77f3", "\u65e0\u53cc\u6212", "\u78d0\u7d0b\u7389"}, new int[]{800, 1000, 1200, 1800, 3000, 3000, 5000, 5000});
      // Each entry starts with '<' and the item name, splits its fields with '/', ends with '*',
      // and repeats its price as digits. For example, entry 0 carries 800, the same as prices[0],
      // so a price change has to be made in both places or the text and the charge will disagree.
      String[] descriptions = new String[]{"<\u884c\u519b\u6563>/\u519b\u4e2d\u5e38\u7528\u7684\u7597\u4f24\u836f\u7c89\u3002/\u751f\u547d\u503c+1000/\u4ef7\u683c\uff1a800/[\u836f\u54c1]*", "<\u7075\u5f52\u6563>/\u89e3\u9664\u72b6\u6001\u5e76\u80fd\u5f3a\u6c14\u8840\u3002/\u751f\u547d\u503c+1200/\u89e3\u9664\u8d1f\u9762\u72b6\u6001\u3002/\u4ef7\u683c\uff1a1000/[\u836f\u54c1]*", "<\u7a83\u4ed9\u8349>/\u5438\u6536\u5929\u5730\u7075\u6c14\u7684\u836f\u8349\u3002/\u771f\u6c14\u503c+500/\u4ef7\u683c\uff1a1200/[\u836f\u54c1]*", "<\u4ed9\u4eba\u9152>/\u5bf9\u7cbe\u795e\u6781\u5177\u88e8\u76ca\u7684\u9152\u3002/\u771f\u6c14\u503c+1000/\u4ef7\u683c\uff1a1800/[\u836f\u54c1]*", "<\u98de\u706b\u77f3>/\u884c\u5982\u75be\u98ce\uff0c\u4fb5\u5982\u8baf\u706b\u3002/\u4ef7\u683c\uff1a3000/[\u7075\u77f3]*", "<\u516b\u5366\u77f3>/\u7eb9\u751f\u516b\u5366\uff0c\u5b9a\u795e\u51dd\u6c14\u3002/\u4ef7\u683c\uff1a3000/[\u7075\u77f3]*", "<\u65e0\u53cc\u6212>/\u6280\u827a\u65e0\u53cc\uff0c\u6301\u6212\u72ec\u767e\u3002/\u529b\u91cf+2/\u771f\u6c14\u4e0a\u9650+200/\u4ef7\u683c\uff1a5000/[\u6cd5\u5668]*", "<\u78d0\u7d0b\u7389>/\u5db7\u7136\u5bf9\u5cd9\uff0c\u575a\u82e5\u78d0\u77f3\u3002/\u4f53\u8d28+2/\u751f\u547d\u4e0a\u9650+300/\u4ef7\u683c\uff1a5000/[\u6cd5\u5668]*"};
      // The third array is not in sorted order (35, 36, 41, 42, then 28), so each value stays tied
      // to its item only by position; reordering the names without reordering this array pairs
      // items with the wrong value.
      this.menu.loadItems(this.itemNames, descriptions, new int[]{35, 36, 41, 42, 28, 29, 24, 26});
   }

   @Override
   public void initModeThree() {
      // Sixteen names and sixteen prices. The prices are not sorted: 800, 1500 and 3000 are
      // followed by 500, so the list order comes from the arrays and not from cost.
      this.setItems(new String[]{"\u51e4\u4eea\u5200", "\u5510\u964c\u5200", "\u767e\u8f9f\u5200", "\u94c1\u6756", "\u76c8\u6708\u6756", "\u4e03\u5723\u6756", "\u7384\u7532", "\u660e\u5149\u7532", "\u7ec6\u9cde\u7532", "\u7682\u7ee2\u7532", "\u91d1\u7f15\u8863", "\u767d\u86df\u7532", "\u6218\u9f99\u76d4", "\u9547\u5cb3\u76d4", "\u5b9a\u5929\u76d4", "\u98ce\u9a70\u76d4"}, new int[]{800, 1500, 3000, 500, 1200, 3000, 800, 1500, 5000, 500, 1300, 4800, 2500, 2500, 3000, 3000});
      // Sixteen descriptions in the same '<', '/', '*' layout, each repeating its price: entry 11
      // carries 4800 to match prices[11]. Entry 0 has a space before its closing '*' and the rest
      // do not.
      String[] descriptions = new String[]{"<\u51e4\u4eea\u5200>/\u5510\u519b\u4e2d\u4eea\u4ed7\u7528\u7684\u957f\u5200\u3002/\u653b\u51fb+70/\u4ef7\u683c\uff1a800/[\u6b66\u5668]/[\u738b\u8f85\u7199\u4e13\u7528] *", "<\u5510\u964c\u5200>/\u5b9e\u6218\u65f6\u7528\u7684\u950b\u5229\u5927\u5200\u3002/\u653b\u51fb+120/\u4ef7\u683c\uff1a1500/[\u6b66\u5668]/[\u738b\u8f85\u7199\u4e13\u7528]*", "<\u767e\u8f9f\u5200>/\u767e\u70bc\u800c\u6210\u7684\u8f9f\u90aa\u5b9d\u5200\u3002/\u653b\u51fb+155/\u771f\u6c14\u4e0a\u9650+50/\u4ef7\u683c\uff1a3000/[\u6b66\u5668]/[\u738b\u8f85\u7199\u4e13\u7528]*", "<\u94c1\u6756>/\u94c1\u5236\u7684\u6cd5\u6756\u3002/\u653b\u51fb+55/\u4ef7\u683c\uff1a500/[\u6b66\u5668]/[\u5c0f\u9e64\u4e13\u7528]*", "<\u76c8\u6708\u6756>/\u6756\u5934\u6d51\u5706\u5982\u6708\u7684\u6cd5\u6756\u3002/\u653b\u51fb+100/\u4ef7\u683c\uff1a1200/[\u6b66\u5668]/[\u5c0f\u9e64\u4e13\u7528]*", "<\u4e03\u5723\u6756>/\u88c5\u9970\u4e03\u79cd\u6cd5\u5668\u7684\u6cd5\u6756\u3002/\u653b\u51fb+120/\u771f\u6c14\u4e0a\u9650+100/\u4ef7\u683c\uff1a3000/[\u6b66\u5668]/[\u5c0f\u9e64\u4e13\u7528]*", "<\u7384\u7532>/\u5510\u671d\u519b\u961f\u5e38\u5907\u7684\u94c1\u7532\u3002/\u9632\u5fa1+20/\u4ef7\u683c\uff1a800/[\u9632\u5177]/[\u738b\u8f85\u7199\u4e13\u7528]*", "<\u660e\u5149\u7532>/\u660e\u5149\u94c1\u94e0\uff0c\u6240\u5411\u65e0\u524d\u3002/\u9632\u5fa1+50/\u4ef7\u683c\uff1a1500/[\u9632\u5177]/[\u738b\u8f85\u7199\u4e13\u7528]*", "<\u7ec6\u9cde\u7532>/\u94c1\u7247\u7f16\u7ec7\u7684\u5168\u8eab\u8f6f\u94e0\u3002/\u9632\u5fa1+120/\u751f\u547d\u4e0a\u9650+50/\u4ef7\u683c\uff1a5000/[\u9632\u5177]/[\u738b\u8f85\u7199\u4e13\u7528]*", "<\u7682\u7ee2\u7532>/\u539a\u786c\u7ee2\u5e03\u7ec7\u6210\u7684\u8f7b\u7532\u3002/\u9632\u5fa1+15/\u4ef7\u683c\uff1a500/[\u9632\u5177]/[\u5c0f\u9e64\u4e13\u7528]*", "<\u91d1\u7f15\u8863>/\u94dc\u4e1d\u7f16\u7ec7\u6210\u7684\u62a4\u8eab\u7532\u3002/\u9632\u5fa1+40/\u4ef7\u683c\uff1a1300/[\u9632\u5177]/[\u5c0f\u9e64\u4e13\u7528]*", "<\u767d\u86df\u7532>/\u86df\u76ae\u7f1d\u5236\u7684\u5168\u8eab\u76ae\u7532\u3002/\u9632\u5fa1+100/\u751f\u547d\u4e0a\u9650+50/\u4ef7\u683c\uff1a4800/[\u9632\u5177]/[\u5c0f\u9e64\u4e13\u7528]*", "<\u6218\u9f99\u76d4>/\u9f99\u6218\u4e8e\u91ce\uff0c\u7384\u9ec4\u4e5d\u5dde\u3002/\u653b\u51fb+50/\u4ef7\u683c\uff1a2500/[\u5934\u9970]*", "<\u9547\u5cb3\u76d4>/\u9547\u5cb3\u5c1a\u65b9\uff0c\u56db\u5937\u81e3\u670d\u3002/\u9632\u5fa1+25/\u4ef7\u683c\uff1a2500/[\u5934\u9970]*", "<\u5b9a\u5929\u76d4>/\u4ee5\u6b66\u5b9a\u5929\uff0c\u5fc3\u552f\u5c06\u529f\u3002/\u751f\u547d\u4e0a\u9650+300/\u4ef7\u683c\uff1a3000/[\u5934\u9970]*", "<\u98ce\u9a70\u76d4>/\u4e07\u91cc\u98ce\u9a70\uff0c\u516d\u519b\u7535\u626b\u3002/\u654f\u6377+1/\u4ef7\u683c\uff1a3000/[\u5934\u9970]*"};
      // The values here start 2, 4, 3, so they do not follow the item order numerically. Each one
      // belongs to the name at the same index and must move with it.
      this.menu.loadItems(this.itemNames, descriptions, new int[]{2, 4, 3, 6, 7, 8, 10, 11, 12, 14, 15, 16, 18, 19, 20, 21});
   }

   @Override
   public void initModeTwo() {
      // Six names and six prices: 200, 300 and 500 are followed by 240, so this list is also not
      // sorted by cost.
      this.setItems(new String[]{"\u8349\u836f", "\u751f\u8fb0\u8349", "\u9f99\u89d2\u6563", "\u9152", "\u4e39\u7802", "\u4eba\u53c2"}, new int[]{200, 300, 500, 240, 450, 600});
      // Six descriptions, each repeating the matching price: entry 3 carries 240, the same as
      // prices[3].
      String[] descriptions = new String[]{"<\u8349\u836f>/\u5c71\u91ce\u968f\u5904\u53ef\u89c1\u7684\u8349\u836f\u3002/\u751f\u547d\u503c+180/\u4ef7\u683c\uff1a200/[\u836f\u54c1]*", "<\u751f\u8fb0\u8349>/\u670d\u4e4b\u8d77\u6b7b\u56de\u751f\u7684\u4ed9\u8349\u3002/\u751f\u547d\u503c+350/\u4ef7\u683c\uff1a300/[\u836f\u54c1]*", "<\u9f99\u89d2\u6563>/\u6df7\u6742\u4e86\u5404\u79cd\u73cd\u8d35\u836f\u8349\u3002/\u751f\u547d\u503c+500/\u4ef7\u683c\uff1a500/[\u836f\u54c1]*", "<\u9152>/\u6c11\u95f4\u6240\u917f\u7684\u5bfb\u5e38\u70c8\u9152\u3002/\u771f\u6c14\u503c+50/\u4ef7\u683c\uff1a240/[\u836f\u54c1]*", "<\u4e39\u7802>/\u70bc\u4e39\u6240\u9700\u7684\u91cd\u8981\u6750\u6599\u3002/\u771f\u6c14\u503c+130/\u4ef7\u683c\uff1a450/[\u836f\u54c1]*", "<\u4eba\u53c2>/\u5341\u5206\u7f55\u89c1\u7684\u6210\u5f62\u4eba\u53c2\u3002/\u771f\u6c14\u503c+250/\u4ef7\u683c\uff1a600/[\u836f\u54c1]*"};
      // Six values, 32 to 34 and then 38 to 40, one per item by position, matching the six names
      // and descriptions above.
      this.menu.loadItems(this.itemNames, descriptions, new int[]{32, 33, 34, 38, 39, 40});
   }
}
