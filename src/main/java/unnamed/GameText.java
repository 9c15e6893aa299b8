/*
 * Holds the Chinese interface strings for loading, menus, the HUD, game over, level briefings,
 * credits and help as mutable static fields. A '~' inside a string marks a line break, and a
 * doubled '~~' leaves an empty line, which is how LevelDescScreen.wrapText splits the level
 * descriptions.
 */
package unnamed;

public final class GameText {
    public static String loadingText = "加载中...";

    public static String helpLabel = "帮助";
    public static String aboutLabel = "关于";
    public static String borderLabel = "边界";

    public static String missionCompleteText = "任务完成";

    /**
     * These labels end in a full-width colon, so a value can be appended directly after them.
     */
    public static String lifeLabel = "生命力：";
    public static String timeLabel = "用时：";
    public static String killsLabel = "杀敌数：";
    public static String secondsUnit = "秒";

    public static String[] gameOverMessages = {"很遗憾，你失败了！", "按左功能键返回！"};

    /**
     * Indexed by StageStore.currentStage together with levelDescriptions, so both arrays must keep
     * six entries in the same order.
     */
    public static String[] levelNames = {
        "第一关",
        "第二关",
        "第三关",
        "第四关",
        "第五关",
        "第六关"
    };

    public static String[] levelDescriptions = {
        "在这动乱中，我的战舰幸运的未受损伤，然而还不是庆祝的时刻。我得脱离出这混乱的地狱~~关卡目标：杀死所有幽灵",
        "“旗舰被击中！重复一遍！旗舰被击中！”耳机里传来让人沮丧的消息，现在我们真正成为各自为战的散兵了，也许去地面基地重整旗鼓是个不错的选择。~~关卡目标：杀死所有幽灵与幽灵战舰",
        "眼前的惨景让我怒火中烧，星空中漂浮着战舰残骸，士兵尸体，我甚至感觉听到了他们的哀号……~~关卡目标：救出15名士兵",
        "该死的！基地居然拒绝着陆请求！太空中，战舰间正疯狂的互相攻击，让我来杀出一条血路吧！~~关卡目标：杀死所有幽灵与幽灵战舰",
        "从雷达上看，密密麻麻的光点正在靠近我，难道是幽灵们注意到我？好吧，那就玩一玩吧！~~关卡目标：杀死所有幽灵与幽灵战舰",
        "离生存只有一线之遥了！我们不仅要活下去，还要将幽灵的情报带回地球！~~关卡目标：杀死所有幽灵与幽灵战舰"
    };

    public static String creditsText = "恭喜您！~大获全胜！~ ~制作人 策划~王明~ ~美工~李华~"
            + " ~程序~赵强~~星辰工作室出品";

    public static String contactText = "DEMO.EXAMPLE~示例传媒公司~~明日在线~今日再现~~北京客服：010-00000000~~service@mail.example~~内容提供：星辰工作室";

    public static String helpText =
            "【游戏描述】银河边缘的一颗物产丰饶的行星，因为“闹鬼”而屡出事故，致使无法在其上殖民。为了征服这颗行星，一只装备了特制的电磁炮的舰队出发了。靠近目标时，部分战舰忽然对友军开火，近半数的战舰霎那间灰飞烟灭……你是一位战舰舰长，在已方舰队为敌人突袭而陷入混乱的困境下，将会怎么办呢？~~【游戏规则】玩家使用电磁炮攻击幽灵，否则被幽灵触及会减少控制度。对于漂浮在太空中的士兵，应予以救助，在游戏中，触碰到士兵即救起他，救助士兵能得到控制度奖励，相反的，误杀士兵会有控制度惩罚。此外，电磁炮击中战舰或残骸后，击中目标会停止移动，此时可使用“共振”指令，共振会使战舰周围的幽灵陷入混乱状态，使用共振后击中目标消失。陷入混乱状态的幽灵会停止移动。~~【游戏操作】按左功能键弹出游戏主菜单；左方向键或4：左转；右方向键或6：右转；上方向键或2：前进；下方向键或8：后退；数字键1：向左平移；数字键3：向右平移；数字键5：开火射击；#键：共振攻击；*键：查看地图。";
}
