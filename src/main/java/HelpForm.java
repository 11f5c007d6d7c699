/*
 * Shows help text in a form whose back command returns the display to the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener {
	/**
	 * A back-type command with priority 2; commandAction identifies it by reference.
	 */
	public Command backCommand = new Command("后退", Command.BACK, 2);
	public BeerCanvas game;
	public BMIDlet midlet;

	public HelpForm(String s) {
		super(s);
		super.setCommandListener(this);
		this.addCommand(backCommand);
		String help = "\n游戏者在游戏主选单中选择开始游戏命令後进入游戏。游戏者在扮演一位超市售货员，任务是爲每一位前来购物的顾客发送商品，并准确的接收取对方交付的货品费用。超市共有四个通道可供顾客选购商品。顾客不停的向前行走。游戏者要快速的将货品柜上的上的商品通过传输带传给顾客。顾客收到货品後则立刻将费用通过传送带传送回来，此时游戏者要通过手机对应的“上下”键控制售货员去接货品费用。这里注意的是，一位顾客只能购买一件货物，如果售货员多传出货物（如对面有一位顾客，传过2件货品），则视爲一次过失。而当顾客将货品费用传过来时。售货员也必须接到，否则也是会被记做一次过失，每次游戏共有3次过失。失误三次的时候则游戏结束。顾客付完帐如果没有离开商店则爲要继续购买东西，全部顾客离开商店则判定过关。购物人的数量会随着关卡的增加而不断增加。每增加一关则增加一个顾客。最多爲每个通道5位顾客（共20位顾客），此时进入关卡回圈（顾客的行走速度减少20%）\n每收到货品费用，帐面上增加100元。每收到1000元奖励一次失误的机会。\n关于:\nwww.studio.example\n";
		this.append(help);
	}

	/**
	 * Uses the game and midlet fields, which must be set before the back command is chosen;
	 * BMIDlet.startApp assigns both.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			Display.getDisplay(midlet).setCurrent(game);
		}
	}
}
