// 应用服务器替身（见 AppServer）的一部分：由 lunar 现算八字盘、格局与解析内容。
package server;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 一个八字盘：由公历时间（"yyyy-MM-dd HH:mm"，取前 16 位）与性别经 lunar 算出。 */
final class BaZiChart {
    static final String[] ELEMENTS = {"金", "木", "水", "火", "土"};
    static final String[] TITLES = {"年柱", "月柱", "日柱", "时柱"};
    static final String[] REPORT_TYPES = {"综合解析", "事业财运", "婚姻感情", "健康运势"};
    private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** 神煞查表：以日干（甲至癸）查天乙贵人、文昌、羊刃（空格为无）；以三合局查驿马、桃花、华盖。 */
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String[] TIAN_YI = {"丑未", "子申", "亥酉", "亥酉", "丑未", "子申", "丑未", "午寅", "卯巳", "卯巳"};
    private static final String WEN_CHANG = "巳午申酉申酉亥子寅卯", YANG_REN = "卯 午 午 酉 子 ";
    private static final String[] SAN_HE = {"申子辰", "寅午戌", "巳酉丑", "亥卯未"};
    private static final String[] BY_SAN_HE = {"驿马", "桃花", "华盖"}, SAN_HE_TABLES = {"寅申亥巳", "酉卯午子", "辰戌丑未"};

    /** 一柱，字段名即 BaZiListOnSiZhuModel 的 JSON 名。 */
    static class Pillar {
        boolean isTitle;
        String title, zhuXin, tianGan, diZhi, kongWang, naYin, shenSha;
    }

    final String dateFormat;
    final int sex;
    final LocalDateTime time;
    final Lunar lunar;
    final EightChar ec;
    final String[] gan, zhi;
    final int[] counts = new int[5];

    /** time 不合格式时抛 IllegalArgumentException。isSplitZiShi 为 1 时 23 点后日柱仍算当天。 */
    BaZiChart(String solarTime, int sex, int isSplitZiShi) {
        if (solarTime == null || solarTime.length() < 16) throw new IllegalArgumentException("时间格式错误");
        try {
            time = LocalDateTime.parse(solarTime.substring(0, 16), IN);
        } catch (Exception e) {
            throw new IllegalArgumentException("时间格式错误");
        }
        this.dateFormat = solarTime.substring(0, 16);
        this.sex = sex;
        lunar = Solar.fromYmdHms(time.getYear(), time.getMonthValue(), time.getDayOfMonth(),
                time.getHour(), time.getMinute(), 0).getLunar();
        ec = lunar.getEightChar();
        ec.setSect(isSplitZiShi == 1 ? 2 : 1);
        gan = new String[]{ec.getYearGan(), ec.getMonthGan(), ec.getDayGan(), ec.getTimeGan()};
        zhi = new String[]{ec.getYearZhi(), ec.getMonthZhi(), ec.getDayZhi(), ec.getTimeZhi()};
        for (int i = 0; i < 4; i++) {
            counts[element(gan[i])]++;
            counts[element(zhi[i])]++;
        }
    }

    static int element(String ganOrZhi) {
        String wx = LunarUtil.WU_XING_GAN.containsKey(ganOrZhi)
                ? LunarUtil.WU_XING_GAN.get(ganOrZhi) : LunarUtil.WU_XING_ZHI.get(ganOrZhi);
        return Arrays.asList(ELEMENTS).indexOf(wx);
    }

    /** 某天干对日干的十神。 */
    String shiShen(String g) {
        return LunarUtil.SHI_SHEN_GAN.get(gan[2] + g);
    }

    static String mainHideGan(String z) {
        return LunarUtil.ZHI_HIDE_GAN.get(z).get(0);
    }

    static String ganZhiOfYear(int year) {
        return LunarUtil.JIA_ZI[Math.floorMod(year - 4, 60)];
    }

    String lunarDateFormat() {
        return lunar.toString() + " " + lunar.getTimeZhi() + "时";
    }

    String animal() {
        return lunar.getYearShengXiaoByLiChun();
    }

    List<Pillar> pillars() {
        String[] naYin = {ec.getYearNaYin(), ec.getMonthNaYin(), ec.getDayNaYin(), ec.getTimeNaYin()};
        String[] kong = {ec.getYearXunKong(), ec.getMonthXunKong(), ec.getDayXunKong(), ec.getTimeXunKong()};
        List<Pillar> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Pillar p = new Pillar();
            p.title = TITLES[i];
            p.tianGan = gan[i];
            p.diZhi = zhi[i];
            p.naYin = naYin[i];
            p.kongWang = kong[i];
            p.zhuXin = i == 2 ? "日主" : shiShen(gan[i]);
            p.shenSha = shenSha(zhi[i]);
            list.add(p);
        }
        return list;
    }

    private static int sanHe(String z) {
        int k = 0;
        while (!SAN_HE[k].contains(z)) k++;
        return k;
    }

    /** 地支 z 所在一柱的神煞，以空格分隔：日干查前三项，年支、日支的三合局查后三项，同名只记一次。 */
    String shenSha(String z) {
        int g = GAN.indexOf(gan[2]);
        List<String> names = new ArrayList<>();
        if (TIAN_YI[g].contains(z)) names.add("天乙贵人");
        if (WEN_CHANG.charAt(g) == z.charAt(0)) names.add("文昌");
        if (YANG_REN.charAt(g) == z.charAt(0)) names.add("羊刃");
        int byYear = sanHe(zhi[0]), byDay = sanHe(zhi[2]);
        for (int t = 0; t < 3; t++) {
            String table = SAN_HE_TABLES[t];
            if (table.charAt(byYear) == z.charAt(0) || table.charAt(byDay) == z.charAt(0)) names.add(BY_SAN_HE[t]);
        }
        return String.join(" ", names);
    }

    /** 月令本气对日干的十神所定的格局。 */
    String geJu() {
        String ss = shiShen(mainHideGan(zhi[1]));
        if ("比肩".equals(ss)) return "建禄格";
        if ("劫财".equals(ss)) return "月刃格";
        return ss + "格";
    }

    String energy(int i) {
        return String.valueOf(Math.round(counts[i] * 100 / 8.0));
    }

    String queShi() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) if (counts[i] == 0) sb.append(ELEMENTS[i]);
        return sb.length() == 0 ? "无" : sb.toString();
    }

    String zuiWang() {
        int best = 0;
        for (int i = 1; i < 5; i++) if (counts[i] > counts[best]) best = i;
        return ELEMENTS[best];
    }

    /** 八字中出现的五行里最少的一个。 */
    String zuiRuo() {
        int weak = -1;
        for (int i = 0; i < 5; i++) if (counts[i] > 0 && (weak < 0 || counts[i] < counts[weak])) weak = i;
        return ELEMENTS[weak];
    }

    /** ComposingStickCaseModel 中由时间算出的字段。 */
    void fillCase(Map<String, Object> m) {
        m.put("solarTime", dateFormat + ":00");
        m.put("dateFormat", dateFormat);
        m.put("solarTimeText", time.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm")));
        m.put("lunarDateFormat", lunarDateFormat());
        m.put("animal", animal());
        m.put("year", String.valueOf(time.getYear()));
        String[] keys = {"Year", "Month", "Day", "Hour"};
        for (int i = 0; i < 4; i++) {
            m.put("tianGan" + keys[i], gan[i]);
            m.put("diZhi" + keys[i], zhi[i]);
        }
    }

    /** CSBasicModel；noteGeju 非空时代替算出的格局。 */
    Map<String, Object> basicModel(Map<String, Object> userCase, int isSaveCase, String noteGeju) {
        Map<String, Object> baZi = new LinkedHashMap<>();
        baZi.put("month", Math.abs(lunar.getMonth()));
        baZi.put("lunarDateFormat", lunarDateFormat());
        Map<String, Object> op = new LinkedHashMap<>();
        op.put("wuXingQueShi", queShi());
        op.put("wuXingZuiWang", zuiWang());
        op.put("wuXingZuiRuo", zuiRuo());
        String[] prefix = {"jing", "mu", "shui", "huo", "tu"};
        for (int i = 0; i < 5; i++) {
            op.put(prefix[i] + "Name", ELEMENTS[i]);
            op.put(prefix[i] + "Energy", energy(i));
        }
        op.put("geJu", noteGeju == null || noteGeju.isEmpty() ? geJu() : noteGeju);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("baZiListOnSiZhu", pillars());
        m.put("baZi", baZi);
        m.put("baZiOpinion", op);
        m.put("baZiUserCase", userCase);
        m.put("dateFormat", dateFormat);
        m.put("animal", animal());
        m.put("sex", sex);
        m.put("isSaveCase", isSaveCase);
        return m;
    }

    /** 日干之外七个位置（三天干、四地支本气）中属于这些十神的个数。 */
    private int countStars(String... names) {
        List<String> wanted = Arrays.asList(names);
        int n = 0;
        for (int i = 0; i < 4; i++) {
            if (i != 2 && wanted.contains(shiShen(gan[i]))) n++;
            if (wanted.contains(shiShen(mainHideGan(zhi[i])))) n++;
        }
        return n;
    }

    private static Map<String, String> section(String name, String html) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("dataTypeName", name);
        m.put("content", html);
        return m;
    }

    /** 某类解析的各节（dataTypeName 与 HTML 内容），由本盘与所选年份的干支写成。 */
    List<Map<String, String>> sections(int reportType, int year) {
        String dayGan = gan[2];
        String dayWx = ELEMENTS[element(dayGan)];
        String ygz = ganZhiOfYear(year);
        String yGan = ygz.substring(0, 1), yZhi = ygz.substring(1);
        String yearLine = "<p>" + year + "年流年" + ygz + "：天干" + yGan + "为日主之" + shiShen(yGan)
                + "，地支" + yZhi + "本气" + mainHideGan(yZhi) + "为日主之" + shiShen(mainHideGan(yZhi)) + "。</p>";
        List<Map<String, String>> list = new ArrayList<>();
        switch (reportType) {
            case 0: {
                StringBuilder sz = new StringBuilder();
                for (Pillar p : pillars()) {
                    sz.append("<p>").append(p.title).append("：").append(p.tianGan).append(p.diZhi)
                            .append("（").append(p.naYin).append("），主星").append(p.zhuXin)
                            .append("，空亡").append(p.kongWang).append("。</p>");
                }
                sz.append("<p>日主").append(dayGan).append(dayWx).append("，生于").append(zhi[1]).append("月。</p>");
                list.add(section("四柱", sz.toString()));
                StringBuilder wx = new StringBuilder("<p>八字五行：");
                for (int i = 0; i < 5; i++) wx.append(i == 0 ? "" : "、").append(ELEMENTS[i]).append(counts[i]);
                wx.append("。</p><p>五行最旺为").append(zuiWang()).append("，最弱为").append(zuiRuo())
                        .append("，缺失：").append(queShi()).append("。</p>");
                list.add(section("五行", wx.toString()));
                String hide = mainHideGan(zhi[1]);
                list.add(section("格局", "<p>月令" + zhi[1] + "，本气" + hide + "，为日主" + dayGan + "之"
                        + shiShen(hide) + "，取" + geJu() + "。</p>" + yearLine));
                break;
            }
            case 1:
                list.add(section("事业", "<p>日主" + dayGan + dayWx + "，格局为" + geJu() + "。盘中官杀（正官、七杀）共"
                        + countStars("正官", "七杀") + "见，印星（正印、偏印）共" + countStars("正印", "偏印") + "见。</p>" + yearLine));
                list.add(section("财运", "<p>盘中财星（正财、偏财）共" + countStars("正财", "偏财") + "见，食伤（食神、伤官）共"
                        + countStars("食神", "伤官") + "见。</p>" + yearLine));
                break;
            case 2: {
                String[] spouse = sex == 1 ? new String[]{"正财", "偏财"} : new String[]{"正官", "七杀"};
                String palace = mainHideGan(zhi[2]);
                list.add(section("婚姻", "<p>" + (sex == 1 ? "男命以财星为妻星" : "女命以官杀为夫星") + "，盘中共"
                        + countStars(spouse) + "见。日支夫妻宫为" + zhi[2] + "，本气" + palace + "为日主之" + shiShen(palace) + "。</p>"));
                boolean hit = Arrays.asList(spouse).contains(shiShen(yGan));
                list.add(section("感情", yearLine + "<p>流年天干" + (hit ? "为" : "不为") + "配偶星。</p>"));
                break;
            }
            case 3: {
                String[] organs = {"肺与大肠", "肝胆", "肾与膀胱", "心与小肠", "脾胃"};
                String weak = "无".equals(queShi()) ? zuiRuo() : queShi().substring(0, 1);
                list.add(section("健康", "<p>五行最旺为" + zuiWang() + "，最弱为" + zuiRuo() + "，缺失：" + queShi()
                        + "。宜留意" + organs[Arrays.asList(ELEMENTS).indexOf(weak)] + "的调养。</p>"));
                list.add(section("运势", yearLine + "<p>流年天干五行为" + ELEMENTS[element(yGan)] + "，日主五行为" + dayWx + "。</p>"));
                break;
            }
            default:
                throw new IllegalArgumentException("未知的解析类型");
        }
        return list;
    }
}
