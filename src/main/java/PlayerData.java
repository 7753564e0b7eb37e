import com.a.a.ui.MenuScreen;
import com.a.a.ui.StatusPanel;
import main.BaseScene;

/**
 * The party's data: the item catalog, the gear list, the skill texts and both heroes' starting
 * values, and the rules for using and equipping items. The catalog index is also the item's icon
 * cell in /ui/icon1.png. Item effects are read from the description texts ("攻击+70",
 * "生命值+180", ...), and the kind of gear from its tag ([武器] [防具] [头饰] [法器]).
 */
public class PlayerData extends MenuScreen {
   static final String[] NAMES = {"乾坤鼎", "火药机", "凤仪刀", "百辟刀", "唐陌刀", "昆吾刀", "铁杖", "盈月杖", "七圣杖", "乾坤杖",
         "玄甲", "明光甲", "细鳞甲", "白龙铠", "皂绢甲", "金缕衣", "白蛟甲", "幻云甲", "战龙盔", "镇岳盔", "定天盔", "风驰盔",
         "武神盔", "炽天盔", "无双戒", "佛舍利", "磐紋玉", "软灵玉", "飞火石", "八卦石", "雷鸣石", "嗜血珠", "草药", "生辰草",
         "龙角散", "行军散", "灵归散", "大还丹", "酒", "丹砂", "人参", "窃仙草", "仙人酒", "玲珑丹", "太虚丹", "玉刚酒",
         "烈火酒", "破甲丹", "寸心丹", "飞云丹", "无依丹"};
   static final String[] DESCRIPTIONS = {
         "<乾坤鼎>/可以炼制道具的宝鼎。/在物品栏中选中后使用，进入炼制界面。/[宝物]*",
         "<火药机>/威力巨大的火器。/战斗中使用。/[宝物]*",
         "<凤仪刀>/唐军中仪仗用的长刀。/攻击+70/价格：800/[武器]/[王辅熙专用]*",
         "<百辟刀>/百炼而成的辟邪宝刀。/攻击+155/真气上限+50/价格：3000/[武器]/[王辅熙专用]*",
         "<唐陌刀>/实战时用的锋利大刀。/攻击+120/价格：1500/[武器]/[王辅熙专用]*",
         "<昆吾刀>/可以切金断玉的宝刀。/攻击+500/真气上限+100/力量+1/[武器]/[王辅熙专用]/[古神器]*",
         "<铁杖>/铁制的法杖。/攻击+55/价格：500/[武器]/[小鹤专用]*",
         "<盈月杖>/杖头浑圆如月的法杖。/攻击+100/价格：1200/[武器]/[小鹤专用]*",
         "<七圣杖>/装饰七种法器的法杖。/攻击+120/真气上限+100/价格：3000/[武器]/[小鹤专用]*",
         "<乾坤杖>/圣门至宝，威力无比。/攻击+450/真气上限+200/力量+1/[武器]/[小鹤专用]/[古神器]*",
         "<玄甲>/唐朝军队常备的铁甲。/防御+20/价格：800/[防具]/[王辅熙专用]*",
         "<明光甲>/明光铁铠，所向无前。/防御+50/价格：1500/[防具]/[王辅熙专用]*",
         "<细鳞甲>/铁片编织的全身软铠。/防御+120/生命上限+50/价格：5000/[防具]/[王辅熙专用]*",
         "<白龙铠>/白银打造的龙纹战甲。/防御+200/生命上限+150/体质+1/[防具]/[王辅熙专用]/[古神器]*",
         "<皂绢甲>/厚硬绢布织成的轻甲。/防御+15/价格：500/[防具]/[小鹤专用]*",
         "<金缕衣>/铜丝编织成的护身甲。/防御+40/价格：1300/[防具]/[小鹤专用]*",
         "<白蛟甲>/蛟皮缝制的全身皮甲。/防御+100/生命上限+50/价格：4800/[防具]/[小鹤专用]*",
         "<幻云甲>/神秘材料制成的战甲。/防御+180/生命上限+150/体质+1/[防具]/[小鹤专用]/[古神器]*",
         "<战龙盔>/龙战于野，玄黄九州。/攻击+50/价格：2500/[头饰]*",
         "<镇岳盔>/镇岳尚方，四夷臣服。/防御+25/价格：2500/[头饰]*",
         "<定天盔>/以武定天，心唯将功。/生命上限+300/价格：3000/[头饰]*",
         "<风驰盔>/万里风驰，六军电扫。/敏捷+1/价格：3000/[头饰]*",
         "<武神盔>/武神所戴的战盔。/攻击+100/防御+50/[头饰]/[古神器]*",
         "<炽天盔>/炽焰护身的战盔。/防御+50/生命上限+300/[头饰]/[古神器]*",
         "<无双戒>/技艺无双，持戒独百。/力量+2/真气上限+200/价格：5000/[法器]*",
         "<佛舍利>/心念如一，身守一方。/真气上限+300/防御+80/敏捷+2/[法器]/[古神器]*",
         "<磐紋玉>/嶷然对峙，坚若磐石。/体质+2/生命上限+300/价格：5000/[法器]*",
         "<软灵玉>/软玉生津，裨神益脉。/生命上限+300/攻击+100/敏捷+2/[法器]/[古神器]*",
         "<飞火石>/行如疾风，侵如讯火。/价格：3000/[灵石]*",
         "<八卦石>/纹生八卦，定神凝气。/价格：3000/[灵石]*",
         "<雷鸣石>/蕴含雷霆之力的灵石。/[灵石]*",
         "<嗜血珠>/血色深沉的宝珠。/[灵石]*",
         "<草药>/山野随处可见的草药。/生命值+180/价格：200/[药品]*",
         "<生辰草>/服之起死回生的仙草。/生命值+350/价格：300/[药品]*",
         "<龙角散>/混杂了各种珍贵药草。/生命值+500/价格：500/[药品]*",
         "<行军散>/军中常用的疗伤药粉。/生命值+1000/价格：800/[药品]*",
         "<灵归散>/解除状态并能强气血。/生命值+1200/解除负面状态。/价格：1000/[药品]*",
         "<大还丹>/药力深厚的疗伤丹药。/生命值+2500/[药品]*",
         "<酒>/民间所酿的寻常烈酒。/真气值+50/价格：240/[药品]*",
         "<丹砂>/炼丹所需的重要材料。/真气值+130/价格：450/[药品]*",
         "<人参>/十分罕见的成形人参。/真气值+250/价格：600/[药品]*",
         "<窃仙草>/吸收天地灵气的药草。/真气值+500/价格：1200/[药品]*",
         "<仙人酒>/对精神极具裨益的酒。/真气值+1000/价格：1800/[药品]*",
         "<玲珑丹>/精巧玲珑的灵丹。/生命值+1500/真气值+1500/[药品]*",
         "<太虚丹>/极其罕有的疗伤圣药。/全体生命+50%/全体真气+50%/[秘制仙丹]*",
         "<玉刚酒>/使肉身坚硬如铁的酒。/3回合内全体防御+50%/[秘制仙丹]*",
         "<烈火酒>/使全身气力倍增的酒。/3回合内全体攻击+50%/[秘制仙丹]*",
         "<破甲丹>/服用后力可穿石的药。/3回合内全体暴击率+50%/[秘制仙丹]*",
         "<寸心丹>/服用后感官敏锐的药。/3回合内全体闪避率+50%/[秘制仙丹]*",
         "<飞云丹>/服用后健步如飞的药。/3回合内全体速度+50%/[秘制仙丹]*",
         "<无依丹>/服后百邪不侵的金丹。/3回合内全体异常状态免疫。/[秘制仙丹]*"};
   // Catalog index of each fusion result, in FusionMenu.fuseByKind's recipe order, and its
   // ingredients as the board shows them.
   static final int[] RESULTS = {36, 42, 25, 27, 43, 37, 44, 45, 46, 47, 48, 49, 50, 5, 9, 13, 17, 22, 23};
   static final String[] RECIPES = {"生辰草+行军散", "灵归散+丹砂", "飞火石+无双戒", "八卦石+磐紋玉", "雷鸣石+嗜血珠+太虚丹",
         "嗜血珠+雷鸣石+玉刚酒", "飞火石+草药", "飞火石+酒", "飞火石+龙角散", "八卦石+丹砂", "八卦石+人参", "八卦石+窃仙草",
         "雷鸣石+仙人酒", "雷鸣石+百辟刀+嗜血珠", "嗜血珠+七圣杖+雷鸣石", "雷鸣石+细鳞甲+嗜血珠", "嗜血珠+白蛟甲+雷鸣石",
         "雷鸣石+定天盔+嗜血珠", "嗜血珠+风驰盔+雷鸣石"};
   static final String[] TAGS = {"[武器]", "[防具]", "[头饰]", "[法器]"};

   public PlayerData(BaseScene game) {
      super(game);
      int[] icons = new int[NAMES.length];
      for(int i = 0; i < icons.length; ++i) {
         icons[i] = i;
      }

      this.setItemData(NAMES, DESCRIPTIONS, icons);
      // The gear list runs from catalog index 2 to 27, so a position in it is the index less 2.
      String[] gear = new String[26];
      for(int i = 0; i < gear.length; ++i) {
         gear[i] = NAMES[i + 2];
      }

      this.setGearNames(gear);
      this.setSkillTexts(new String[]{"单体攻击；以疾风迅火之势快速挥刀，以强力的刀气重创敌人。*",
            "<弧月斩>/单体攻击；迅速接近敌人，在敌人猝不可防之时挥刀重斩。*", "<天冰刃>/群体攻击；发出凌冽的寒气使敌人受到冰刃攻击。*",
            "<诛仙雷>/群体攻击；驱动风雷五行之术，召唤天地怒雷殛灭一切敌人。*", "单体攻击；心念五行天雷之咒，唤出天雷攻击敌人。*",
            "<爆炎龙>/单体攻击；心念五行火焰之咒，召唤地火灼烧敌人。*", "<绝天流>/群体攻击；心念五行水流之咒，召唤浪潮冲击敌人。*",
            "<荒龙舞>/群体攻击；心念五行狂风之咒，召唤龙卷之威，席卷地面一切生灵。*"});
      // level, HP, max HP, MP, max MP, exp, exp to the next level, attack, defence, strength,
      // constitution, speed
      this.setStatsA(1, 300, 300, 80, 80, 0, 100, 60, 10, 5, 5, 5);
      this.setStatsB(1, 240, 240, 120, 120, 0, 100, 50, 8, 4, 4, 4);
      this.setGold(500);
      this.setSkillCountA(1);
      this.setSkillCountB(1);
   }

   /**
    * The number after key and '+' in the item's description, or 0 when the text has none.
    */
   int effect(int item, String key) {
      String text = DESCRIPTIONS[item];
      int start = text.indexOf(key + "+");
      if (start < 0) {
         return 0;
      }

      start += key.length() + 1;
      int end = start;
      while(end < text.length() && Character.isDigit(text.charAt(end))) {
         ++end;
      }

      return Integer.parseInt(text.substring(start, end));
   }

   /**
    * The equipment slot (0 weapon, 1 armour, 2 helmet, 3 charm) from the item's tag, or -1 for
    * anything that is not gear.
    */
   int kind(int item) {
      for(int i = 0; i < TAGS.length; ++i) {
         if (DESCRIPTIONS[item].indexOf(TAGS[i]) >= 0) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Adds (sign 1) or takes off (sign -1) the gear's bonuses. Current HP and MP are kept within
    * the maxima.
    */
   void changeStats(boolean isB, int item, int sign) {
      StatusPanel s = this.stats;
      if (isB) {
         s.attackB += sign * this.effect(item, "攻击");
         s.defenseB += sign * this.effect(item, "防御");
         s.strengthB += sign * this.effect(item, "力量");
         s.constitutionB += sign * this.effect(item, "体质");
         s.speedB += sign * this.effect(item, "敏捷");
         s.maxHpB += sign * this.effect(item, "生命上限");
         s.maxMpB += sign * this.effect(item, "真气上限");
         s.hpB = Math.min(s.hpB, s.maxHpB);
         s.mpB = Math.min(s.mpB, s.maxMpB);
      } else {
         s.attackA += sign * this.effect(item, "攻击");
         s.defenseA += sign * this.effect(item, "防御");
         s.strengthA += sign * this.effect(item, "力量");
         s.constitutionA += sign * this.effect(item, "体质");
         s.speedA += sign * this.effect(item, "敏捷");
         s.maxHpA += sign * this.effect(item, "生命上限");
         s.maxMpA += sign * this.effect(item, "真气上限");
         s.hpA = Math.min(s.hpA, s.maxHpA);
         s.mpA = Math.min(s.mpA, s.maxMpA);
      }

   }

   /**
    * Gear goes on when it is not the other hero's own; a medicine is taken when it restores
    * something that is not full. Everything else is refused.
    */
   boolean useOn(boolean isB, int item) {
      StatusPanel s = this.stats;
      if (this.kind(item) >= 0) {
         if (DESCRIPTIONS[item].indexOf(isB ? "[王辅熙专用]" : "[小鹤专用]") >= 0) {
            return false;
         }

         this.changeStats(isB, item, 1);
         return true;
      }

      int hp = this.effect(item, "生命值");
      int mp = this.effect(item, "真气值");
      if (isB) {
         if (!(hp > 0 && s.hpB < s.maxHpB) && !(mp > 0 && s.mpB < s.maxMpB)) {
            return false;
         }

         s.hpB = Math.min(s.hpB + hp, s.maxHpB);
         s.mpB = Math.min(s.mpB + mp, s.maxMpB);
      } else {
         if (!(hp > 0 && s.hpA < s.maxHpA) && !(mp > 0 && s.mpA < s.maxMpA)) {
            return false;
         }

         s.hpA = Math.min(s.hpA + hp, s.maxHpA);
         s.mpA = Math.min(s.mpA + mp, s.maxMpA);
      }

      return true;
   }

   public void refresh() {
      String[] names = new String[RESULTS.length];
      String[] texts = new String[RESULTS.length];
      for(int i = 0; i < RESULTS.length; ++i) {
         names[i] = NAMES[RESULTS[i]];
         String text = DESCRIPTIONS[RESULTS[i]];
         texts[i] = text.substring(0, text.indexOf('/')) + "/材料：" + RECIPES[i] + text.substring(text.indexOf('/'));
      }

      this.setItemMenuData(names, texts, RESULTS);
      for(int i = 0; i < RESULTS.length; ++i) {
         this.addItemToMenu(names[i]);
      }

      this.startScrolling();
   }

   public String getTitle() {
      return "当前进度：第" + (this.getStoryCount() + 1) + "节。随剧情前往各地，击败沿途的敌人。";
   }

   public void onSelect(int value) {
   }

   public boolean useItemOnA(int item) {
      return this.useOn(false, item);
   }

   public boolean useItemOnB(int item) {
      return this.useOn(true, item);
   }

   public void consumeOrEquip(int item) {
      if (this.kind(item) < 0) {
         this.itemMenu.removeUsedItem();
      } else {
         this.itemMenu.equipItem(this.kind(item), item);
      }

   }

   public boolean isItemUsable(int item) {
      return this.kind(item) >= 0 || this.effect(item, "生命值") > 0 || this.effect(item, "真气值") > 0;
   }

   public void onUnequip(boolean isB, int gearIndex) {
      this.changeStats(isB, gearIndex + 2, -1);
   }
}
