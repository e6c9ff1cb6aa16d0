/*
 * Replaces Arabic-script characters with contextual forms and swaps paired bracket-like
 * characters. Each form is chosen from whether the characters on either side join. shape builds a
 * static list of rows on its first call, then walks the input once. For each character,
 * joinsFollowing looks ahead for the next character that is not skipped, and a previousJoined flag
 * carries the join state forward from the character before. findEntry is a first-match linear scan
 * of that shared list, used by both shape and joinsFollowing, so the list must already be built by
 * shape before either of them reaches it. mirror and isDiacritic use their own separate tables.
 */
package app.reader.mark;

import app.common.text.support.TextFormatter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * All members are static and there is no instance state, so callers use the class methods
 * directly.
 */
public class ArabicShaper {

	/**
	 * Holds the eight characters that isDiacritic accepts; only isDiacritic reads this array, and
	 * shape and findEntry never do.
	 */
	private static Character [] diacritics = {
		'\u06E3', '\u06EA', '\u06ED', '\u064D', '\u0650', '\u0655', '\u0656', '\u065C'
	};

	/**
	 * Rows are searched in insertion order by findEntry. The list is null until the first shape
	 * call fills it, and every later call shares it.
	 */
	private static List<TextMarker> shapes;
	/**
	 * Holds the bracket-pair map for mirror; it stays null until mirror's first call and is
	 * independent of shapes.
	 */
	private static Hashtable<Character, Character> mirrors;

	/**
	 * Returns a new string built one character at a time. A character with a row in shapes is
	 * replaced by one of that row's forms, chosen by the ordinal of the row's type and the join
	 * state on each side. A character with no row is copied unchanged. A row whose type ordinal is
	 * above 5 contributes nothing. An empty input returns the empty string. A null input throws
	 * NullPointerException at input.length(), but only after the table has been built.
	 */
	public static String shape(String input) {
		// Only the first call fills the table; later calls go straight to the loop. Row order
		// matters below, because findEntry returns the first row containing the searched
		// character.
		if (shapes == null) {
			// ArrayList keeps insertion order, which the first-match search in findEntry depends
			// on.
			shapes = new ArrayList<TextMarker>();
			// A row that repeats one character in all five positions still makes findEntry
			// recognise that character. It then takes part in join decisions instead of breaking
			// the chain the way an unknown character does.
			shapes.add(new TextMarker('\u0620','\u0620','\u0620','\u0620','\u0620'));
			// Rows with distinct positions can be matched through any of them, because findEntry
			// compares against all five getters. Input that already holds one of these forms is
			// therefore recognised and reshaped.
			shapes.add(new TextMarker('\u0626','\uFE89','\uFE8A','\uFE8B','\uFE8C'));//ﺉ|ﺊ|ﺋ|ﺌ
			shapes.add(new TextMarker('\u0628','\uFE8F','\uFE90','\uFE91','\uFE92'));//ﺏ|ﺐ|ﺑ|ﺒ
			shapes.add(new TextMarker('\u062A','\uFE95','\uFE96','\uFE97','\uFE98'));//ﺕ|ﺖ|ﺗ|ﺘ
			shapes.add(new TextMarker('\u062B','\uFE99','\uFE9A','\uFE9B','\uFE9C'));//ﺙ|ﺚ|ﺛ|ﺜ
			shapes.add(new TextMarker('\u062C','\uFE9D','\uFE9E','\uFE9F','\uFEA0'));//ﺝ|ﺞ|ﺟ|ﺠ
			shapes.add(new TextMarker('\u062D','\uFEA1','\uFEA2','\uFEA3','\uFEA4'));//ﺡ|ﺢ|ﺣ|ﺤ
			shapes.add(new TextMarker('\u062E','\uFEA5','\uFEA6','\uFEA7','\uFEA8'));//ﺥ|ﺦ|ﺧ|ﺨ
			shapes.add(new TextMarker('\u0633','\uFEB1','\uFEB2','\uFEB3','\uFEB4'));//ﺱ|ﺲ|ﺳ|ﺴ
			shapes.add(new TextMarker('\u0634','\uFEB5','\uFEB6','\uFEB7','\uFEB8'));//ﺵ|ﺶ|ﺷ|ﺸ
			shapes.add(new TextMarker('\u0635','\uFEB9','\uFEBA','\uFEBB','\uFEBC'));//ﺹ|ﺺ|ﺻ|ﺼ
			shapes.add(new TextMarker('\u0636','\uFEBD','\uFEBE','\uFEBF','\uFEC0'));//ﺽ|ﺾ|ﺿ|ﻀ
			shapes.add(new TextMarker('\u0637','\uFEC1','\uFEC2','\uFEC3','\uFEC4'));//ﻁ|ﻂ|ﻃ|ﻄ
			shapes.add(new TextMarker('\u0638','\uFEC5','\uFEC6','\uFEC7','\uFEC8'));//ﻅ|ﻆ|ﻇ|ﻈ
			shapes.add(new TextMarker('\u0639','\uFEC9','\uFECA','\uFECB','\uFECC'));//ﻉ|ﻊ|ﻋ|ﻌ
			shapes.add(new TextMarker('\u063A','\uFECD','\uFECE','\uFECF','\uFED0'));//ﻍ|ﻎ|ﻏ|ﻐ
			shapes.add(new TextMarker('\u063B','\u063B','\u063B','\u063B','\u063B'));
			shapes.add(new TextMarker('\u063C','\u063C','\u063C','\u063C','\u063C'));
			shapes.add(new TextMarker('\u063D','\u063D','\u063D','\u063D','\u063D'));
			shapes.add(new TextMarker('\u063E','\u063E','\u063E','\u063E','\u063E'));
			shapes.add(new TextMarker('\u063F','\u063F','\u063F','\u063F','\u063F'));
			shapes.add(new TextMarker('\u0641','\uFED1','\uFED2','\uFED3','\uFED4'));//ﻑ|ﻒ|ﻓ|ﻔ
			shapes.add(new TextMarker('\u0642','\uFED5','\uFED6','\uFED7','\uFED8'));//ﻕ|ﻖ|ﻗ|ﻘ
			shapes.add(new TextMarker('\u0643','\uFED9','\uFEDA','\uFEDB','\uFEDC'));//ﻙ|ﻚ|ﻛ|ﻜ
			shapes.add(new TextMarker('\u0644','\uFEDD','\uFEDE','\uFEDF','\uFEE0'));//ﻝ|ﻞ|ﻟ|ﻠ
			shapes.add(new TextMarker('\u0645','\uFEE1','\uFEE2','\uFEE3','\uFEE4'));//ﻡ|ﻢ|ﻣ|ﻤ
			shapes.add(new TextMarker('\u0646','\uFEE5','\uFEE6','\uFEE7','\uFEE8'));//ﻥ|ﻦ|ﻧ|ﻨ
			shapes.add(new TextMarker('\u0647','\uFEE9','\uFEEA','\uFEEB','\uFEEC'));//ﻩ|ﻪ|ﻫ|ﻬ
			// Two positions here are '\0', as in the U+06BA row. A form read from such a position
			// is the NUL character, and a '\0' in the input can match this row through findEntry.
			shapes.add(new TextMarker('\u0649','\uFEEF','\uFEF0','\0'    ,'\0'));//ﻯ|ﻰ
			shapes.add(new TextMarker('\u064A','\uFEF1','\uFEF2','\uFEF3','\uFEF4'));//ﻱ|ﻲ|ﻳ|ﻴ
			shapes.add(new TextMarker('\u066E','\u066E','\u066E','\u066E','\u066E'));
			shapes.add(new TextMarker('\u066F','\u066F','\u066F','\u066F','\u066F'));
			shapes.add(new TextMarker('\u0678','\u0678','\u0678','\u0678','\u0678'));
			shapes.add(new TextMarker('\u0679','\uFB66','\uFB67','\uFB68','\uFB69'));
			shapes.add(new TextMarker('\u067A','\uFB5E','\uFB5F','\uFB60','\uFB61'));
			shapes.add(new TextMarker('\u067B','\uFB52','\uFB53','\uFB54','\uFB55'));
			shapes.add(new TextMarker('\u067C','\u067C','\u067C','\u067C','\u067C'));
			shapes.add(new TextMarker('\u067D','\u067D','\u067D','\u067D','\u067D'));
			shapes.add(new TextMarker('\u067E','\uFB56','\uFB57','\uFB58','\uFB59'));//پ
			shapes.add(new TextMarker('\u067F','\uFB62','\uFB63','\uFB64','\uFB65'));//ٿ
			shapes.add(new TextMarker('\u0680','\uFB5A','\uFB5B','\uFB5C','\uFB5D'));//ڀ
			shapes.add(new TextMarker('\u0681','\u0681','\u0681','\u0681','\u0681'));
			shapes.add(new TextMarker('\u0682','\u0682','\u0682','\u0682','\u0682'));
			shapes.add(new TextMarker('\u0683','\uFB76','\uFB77','\uFB78','\uFB79'));
			shapes.add(new TextMarker('\u0684','\uFB72','\uFB73','\uFB74','\uFB75'));
			shapes.add(new TextMarker('\u0685','\u0685','\u0685','\u0685','\u0685'));
			shapes.add(new TextMarker('\u0686','\uFB7A','\uFB7B','\uFB7C','\uFB7D'));
			shapes.add(new TextMarker('\u0687','\uFB7E','\uFB7F','\uFB80','\uFB81'));
			shapes.add(new TextMarker('\u069A','\u069A','\u069A','\u069A','\u069A'));
			shapes.add(new TextMarker('\u069B','\u069B','\u069B','\u069B','\u069B'));
			shapes.add(new TextMarker('\u069C','\u069C','\u069C','\u069C','\u069C'));
			shapes.add(new TextMarker('\u069D','\u069D','\u069D','\u069D','\u069D'));
			shapes.add(new TextMarker('\u069E','\u069E','\u069E','\u069E','\u069E'));
			shapes.add(new TextMarker('\u069F','\u069F','\u069F','\u069F','\u069F'));
			shapes.add(new TextMarker('\u06A0','\u06A0','\u06A0','\u06A0','\u06A0'));
			shapes.add(new TextMarker('\u06A1','\u06A1','\u06A1','\u06A1','\u06A1'));
			shapes.add(new TextMarker('\u06A2','\u06A2','\u06A2','\u06A2','\u06A2'));
			shapes.add(new TextMarker('\u06A3','\u06A3','\u06A3','\u06A3','\u06A3'));
			shapes.add(new TextMarker('\u06A4','\uFB6A','\uFB6B','\uFB6C','\uFB6D'));//ڤ
			shapes.add(new TextMarker('\u06A5','\u06A5','\u06A5','\u06A5','\u06A5'));
			shapes.add(new TextMarker('\u06A6','\uFB6E','\uFB6F','\uFB70','\uFB71'));
			shapes.add(new TextMarker('\u06A7','\u06A7','\u06A7','\u06A7','\u06A7'));
			shapes.add(new TextMarker('\u06A8','\u06A8','\u06A8','\u06A8','\u06A8'));
			shapes.add(new TextMarker('\u06A9','\uFB8E','\uFB8F','\uFB90','\uFB91'));
			shapes.add(new TextMarker('\u06AA','\u06AA','\u06AA','\u06AA','\u06AA'));
			shapes.add(new TextMarker('\u06AB','\u06AB','\u06AB','\u06AB','\u06AB'));
			shapes.add(new TextMarker('\u06AC','\u06AC','\u06AC','\u06AC','\u06AC'));
			shapes.add(new TextMarker('\u06AD','\uFBD3','\uFBD4','\uFBD5','\uFBD6'));
			shapes.add(new TextMarker('\u06AE','\u06AE','\u06AE','\u06AE','\u06AE'));
			shapes.add(new TextMarker('\u06AF','\uFB92','\uFB93','\uFB94','\uFB95'));
			shapes.add(new TextMarker('\u06B0','\u06B0','\u06B0','\u06B0','\u06B0'));
			shapes.add(new TextMarker('\u06B1','\uFB9A','\uFB9B','\uFB9C','\uFB9D'));//ڱ
			shapes.add(new TextMarker('\u06B2','\u06B2','\u06B2','\u06B2','\u06B2'));
			shapes.add(new TextMarker('\u06B3','\uFB96','\uFB97','\uFB98','\uFB99'));//ڳ
			shapes.add(new TextMarker('\u06B4','\u06B4','\u06B4','\u06B4','\u06B4'));
			shapes.add(new TextMarker('\u06B5','\u06B5','\u06B5','\u06B5','\u06B5'));
			shapes.add(new TextMarker('\u06B6','\u06B6','\u06B6','\u06B6','\u06B6'));
			shapes.add(new TextMarker('\u06B7','\u06B7','\u06B7','\u06B7','\u06B7'));
			shapes.add(new TextMarker('\u06B8','\u06B8','\u06B8','\u06B8','\u06B8'));
			shapes.add(new TextMarker('\u06B9','\u06B9','\u06B9','\u06B9','\u06B9'));
			shapes.add(new TextMarker('\u06BA','\uFB9E','\uFB9F','\0'    ,'\0'    ));//ں
			shapes.add(new TextMarker('\u06BB','\uFBA0','\uFBA1','\uFBA2','\uFBA3'));//ڻ
			shapes.add(new TextMarker('\u06BC','\u06BC','\u06BC','\u06BC','\u06BC'));
			shapes.add(new TextMarker('\u06BD','\u06BD','\u06BD','\u06BD','\u06BD'));
			shapes.add(new TextMarker('\u06BE','\uFBAA','\uFBAB','\uFBAC','\uFBAD'));//ھ
			shapes.add(new TextMarker('\u06BF','\u06BF','\u06BF','\u06BF','\u06BF'));
			shapes.add(new TextMarker('\u06C1','\uFBA6','\uFBA7','\uFBA8','\uFBA9'));//ہ
			shapes.add(new TextMarker('\u06C2','\u06C2','\u06C2','\u06C2','\u06C2'));
			shapes.add(new TextMarker('\u06CC','\uFBFC','\uFBFD','\uFBFE','\uFBFF'));//ی
			shapes.add(new TextMarker('\u06CE','\u06CE','\u06CE','\u06CE','\u06CE'));
			shapes.add(new TextMarker('\u06D0','\uFBE4','\uFBE5','\uFBE6','\uFBE7'));//ې
			shapes.add(new TextMarker('\u06D1','\u06D1','\u06D1','\u06D1','\u06D1'));
			shapes.add(new TextMarker('\u06FA','\u06FA','\u06FA','\u06FA','\u06FA'));
			shapes.add(new TextMarker('\u06FB','\u06FB','\u06FB','\u06FB','\u06FB'));
			shapes.add(new TextMarker('\u06FC','\u06FC','\u06FC','\u06FC','\u06FC'));
			shapes.add(new TextMarker('\u06FF','\u06FF','\u06FF','\u06FF','\u06FF'));
			shapes.add(new TextMarker('\u0750','\u0750','\u0750','\u0750','\u0750'));
			shapes.add(new TextMarker('\u0751','\u0751','\u0751','\u0751','\u0751'));
			shapes.add(new TextMarker('\u0752','\u0752','\u0752','\u0752','\u0752'));
			shapes.add(new TextMarker('\u0753','\u0753','\u0753','\u0753','\u0753'));
			shapes.add(new TextMarker('\u0754','\u0754','\u0754','\u0754','\u0754'));
			shapes.add(new TextMarker('\u0755','\u0755','\u0755','\u0755','\u0755'));
			shapes.add(new TextMarker('\u0756','\u0756','\u0756','\u0756','\u0756'));
			shapes.add(new TextMarker('\u0757','\u0757','\u0757','\u0757','\u0757'));
			shapes.add(new TextMarker('\u0758','\u0758','\u0758','\u0758','\u0758'));
			shapes.add(new TextMarker('\u075C','\u075C','\u075C','\u075C','\u075C'));
			shapes.add(new TextMarker('\u075D','\u075D','\u075D','\u075D','\u075D'));
			shapes.add(new TextMarker('\u075E','\u075E','\u075E','\u075E','\u075E'));
			shapes.add(new TextMarker('\u075F','\u075F','\u075F','\u075F','\u075F'));
			shapes.add(new TextMarker('\u0760','\u0760','\u0760','\u0760','\u0760'));
			shapes.add(new TextMarker('\u0761','\u0761','\u0761','\u0761','\u0761'));
			shapes.add(new TextMarker('\u0762','\u0762','\u0762','\u0762','\u0762'));
			shapes.add(new TextMarker('\u0763','\u0763','\u0763','\u0763','\u0763'));
			shapes.add(new TextMarker('\u0764','\u0764','\u0764','\u0764','\u0764'));
			shapes.add(new TextMarker('\u0765','\u0765','\u0765','\u0765','\u0765'));
			shapes.add(new TextMarker('\u0766','\u0766','\u0766','\u0766','\u0766'));
			shapes.add(new TextMarker('\u0767','\u0767','\u0767','\u0767','\u0767'));
			shapes.add(new TextMarker('\u0768','\u0768','\u0768','\u0768','\u0768'));
			shapes.add(new TextMarker('\u0769','\u0769','\u0769','\u0769','\u0769'));
			shapes.add(new TextMarker('\u076A','\u076A','\u076A','\u076A','\u076A'));
			shapes.add(new TextMarker('\u076D','\u076D','\u076D','\u076D','\u076D'));
			shapes.add(new TextMarker('\u076E','\u076E','\u076E','\u076E','\u076E'));
			shapes.add(new TextMarker('\u076F','\u076F','\u076F','\u076F','\u076F'));
			shapes.add(new TextMarker('\u0770','\u0770','\u0770','\u0770','\u0770'));
			shapes.add(new TextMarker('\u0772','\u0772','\u0772','\u0772','\u0772'));
			shapes.add(new TextMarker('\u0775','\u0775','\u0775','\u0775','\u0775'));
			shapes.add(new TextMarker('\u0776','\u0776','\u0776','\u0776','\u0776'));
			shapes.add(new TextMarker('\u0777','\u0777','\u0777','\u0777','\u0777'));
			shapes.add(new TextMarker('\u077A','\u077A','\u077A','\u077A','\u077A'));
			shapes.add(new TextMarker('\u077B','\u077B','\u077B','\u077B','\u077B'));
			shapes.add(new TextMarker('\u077C','\u077C','\u077C','\u077C','\u077C'));
			shapes.add(new TextMarker('\u077D','\u077D','\u077D','\u077D','\u077D'));
			shapes.add(new TextMarker('\u077E','\u077E','\u077E','\u077E','\u077E'));
			shapes.add(new TextMarker('\u077F','\u077F','\u077F','\u077F','\u077F'));

			// From here letters go through TextFormatter.addEntry with a base, two more characters
			// and the list itself. These calls run after all explicit rows above, so any rows they
			// append come later in findEntry's search order.
			TextFormatter.addEntry('\u0622','\uFE81', '\uFE82', shapes);//ﺁ
			TextFormatter.addEntry('\u0623','\uFE83', '\uFE84', shapes);//ﺃ
			TextFormatter.addEntry('\u0624','\uFE85', '\uFE86', shapes);//ﺅ
			TextFormatter.addEntry('\u0625','\uFE87', '\uFE88', shapes);//ﺇ
			TextFormatter.addEntry('\u0627','\uFE8D', '\uFE8E', shapes);//ﺍ
			TextFormatter.addEntry('\u0629','\uFE93', '\uFE94', shapes);//ﺓ
			TextFormatter.addEntry('\u062F','\uFEA9', '\uFEAA', shapes);//ﺩ
			TextFormatter.addEntry('\u0630','\uFEAB', '\uFEAC', shapes);//ﺫ
			TextFormatter.addEntry('\u0631','\uFEAD', '\uFEAE', shapes);//ﺭ
			TextFormatter.addEntry('\u0632','\uFEAF', '\uFEB0', shapes);//ﺯ
			TextFormatter.addEntry('\u0648','\uFEED', '\uFEEE', shapes);//و
			TextFormatter.addEntry('\u0671','\uFB50', '\uFB51', shapes);//ٱ
			// As with the repeated-character rows above, this call passes the same character in
			// every character position.
			TextFormatter.addEntry('\u0672','\u0672', '\u0672', shapes);
			TextFormatter.addEntry('\u0673','\u0673', '\u0673', shapes);
			TextFormatter.addEntry('\u0675','\u0675', '\u0675', shapes);
			TextFormatter.addEntry('\u0676','\u0676', '\u0676', shapes);
			TextFormatter.addEntry('\u0677','\u0677', '\u0677', shapes);
			TextFormatter.addEntry('\u0688','\uFB88', '\uFB89', shapes);//ڈ
			TextFormatter.addEntry('\u0689','\u0689', '\u0689', shapes);
			TextFormatter.addEntry('\u068A','\u068A', '\u068A', shapes);
			TextFormatter.addEntry('\u068B','\u068B', '\u068B', shapes);
			TextFormatter.addEntry('\u068C','\uFB84', '\uFB85', shapes);//ڌ
			TextFormatter.addEntry('\u068D','\uFB82', '\uFB83', shapes);//ڍ
			TextFormatter.addEntry('\u068E','\uFB86', '\uFB87', shapes);//ڎ
			TextFormatter.addEntry('\u068F','\u068F', '\u068F', shapes);
			TextFormatter.addEntry('\u0690','\u0690', '\u0690', shapes);
			TextFormatter.addEntry('\u0691','\uFB8C', '\uFB8D', shapes);//ڑ
			TextFormatter.addEntry('\u0692','\u0692', '\u0692', shapes);
			TextFormatter.addEntry('\u0693','\u0693', '\u0693', shapes);
			TextFormatter.addEntry('\u0694','\u0694', '\u0694', shapes);
			TextFormatter.addEntry('\u0695','\u0695', '\u0695', shapes);
			TextFormatter.addEntry('\u0696','\u0696', '\u0696', shapes);
			TextFormatter.addEntry('\u0697','\u0697', '\u0697', shapes);
			TextFormatter.addEntry('\u0698','\uFB8A', '\uFB8B', shapes);//ژ
			TextFormatter.addEntry('\u0699','\u0699', '\u0699', shapes);
			TextFormatter.addEntry('\u06C0','\uFBA4', '\uFBA5', shapes);//ۀ
			TextFormatter.addEntry('\u06C3','\u06C3', '\u06C3', shapes);
			TextFormatter.addEntry('\u06C4','\u06C4', '\u06C4', shapes);
			TextFormatter.addEntry('\u06C5','\uFBE0', '\uFBE1', shapes);//ۅ
			TextFormatter.addEntry('\u06C6','\uFBD9', '\uFBDA', shapes);//ۆ
			TextFormatter.addEntry('\u06C7','\uFBD7', '\uFBD8', shapes);//ۇ
			TextFormatter.addEntry('\u06C8','\uFBDB', '\uFBDC', shapes);//ۈ
			TextFormatter.addEntry('\u06C9','\uFBE2', '\uFBE3', shapes);//ۉ
			TextFormatter.addEntry('\u06CA','\u06CA', '\u06CA', shapes);
			TextFormatter.addEntry('\u06CB','\uFBDE', '\uFBDF', shapes);//ۋ
			TextFormatter.addEntry('\u06CD','\u06CD', '\u06CD', shapes);
			TextFormatter.addEntry('\u06CF','\u06CF', '\u06CF', shapes);
			TextFormatter.addEntry('\u06D2','\uFBAE', '\uFBAF', shapes);//ے
			TextFormatter.addEntry('\u06D3','\uFBB0', '\uFBB1', shapes);
			TextFormatter.addEntry('\u06D5','\u06D5', '\u06D5', shapes);
			TextFormatter.addEntry('\u06EE','\u06EE', '\u06EE', shapes);
			TextFormatter.addEntry('\u06EF','\u06EF', '\u06EF', shapes);
			TextFormatter.addEntry('\u0759','\u0759', '\u0759', shapes);
			TextFormatter.addEntry('\u075A','\u075A', '\u075A', shapes);
			TextFormatter.addEntry('\u075B','\u075B', '\u075B', shapes);
			TextFormatter.addEntry('\u076B','\u076B', '\u076B', shapes);
			TextFormatter.addEntry('\u076C','\u076C', '\u076C', shapes);
			TextFormatter.addEntry('\u0771','\u0771', '\u0771', shapes);
			TextFormatter.addEntry('\u0773','\u0773', '\u0773', shapes);
			TextFormatter.addEntry('\u0774','\u0774', '\u0774', shapes);
			TextFormatter.addEntry('\u0778','\u0778', '\u0778', shapes);
			TextFormatter.addEntry('\u0779','\u0779', '\u0779', shapes);

			//U+0600 ARABIC NUMBER SIGN
			shapes.add(new TextMarker('\u0600', MarkerType.UNDERLINE));
			//U+0601 ARABIC SIGN SANAH
			shapes.add(new TextMarker('\u0601', MarkerType.UNDERLINE));
			//U+0602 ARABIC FOOTNOTE MARKER
			shapes.add(new TextMarker('\u0602', MarkerType.UNDERLINE));
			//U+0603 ARABIC SIGN SAFHA
			shapes.add(new TextMarker('\u0603', MarkerType.UNDERLINE));
			//U+0608 ARABIC RAY
			shapes.add(new TextMarker('\u0608', MarkerType.UNDERLINE));
			//U+060B AFGHANI SIGN
			shapes.add(new TextMarker('\u060B', MarkerType.UNDERLINE));
			//U+0621 ARABIC LETTER HAMZA
			shapes.add(new TextMarker('\u0621', MarkerType.UNDERLINE));
			//U+0640 ARABIC TATWEEL
			shapes.add(new TextMarker('\u0640', MarkerType.CIRCLE));
			//U+0674 ARABIC LETTER HIGH HAMZA
			shapes.add(new TextMarker('\u0674', MarkerType.UNDERLINE));
			//U+06DD ARABIC END OF AYAH
			shapes.add(new TextMarker('\u06DD', MarkerType.UNDERLINE));

			//U+200C ZERO WIDTH NON-JOINER
			shapes.add(new TextMarker('\u200C', MarkerType.UNDERLINE));
			//U+200D ZERO WIDTH JOINER
			shapes.add(new TextMarker('\u200D', MarkerType.CIRCLE));

			//U+0610 ARABIC SIGN SALLALLAHOU ALAYHE WASSALLAM
			shapes.add(new TextMarker('\u0610', MarkerType.TEXT));
			//U+0611 ARABIC SIGN ALAYHE ASSALLAM
			shapes.add(new TextMarker('\u0611', MarkerType.TEXT));
			//U+0612 ARABIC SIGN RAHMATULLAH ALAYHE
			shapes.add(new TextMarker('\u0612', MarkerType.TEXT));
			//U+0613 ARABIC SIGN RADI ALLAHOU ANHU
			shapes.add(new TextMarker('\u0613', MarkerType.TEXT));
			//U+0614 ARABIC SIGN TAKHALLUS
			shapes.add(new TextMarker('\u0614', MarkerType.TEXT));
			//U+0615 ARABIC SMALL HIGH TAH
			shapes.add(new TextMarker('\u0615', MarkerType.TEXT));
			//U+0617 ARABIC SMALL HIGH ZAIN
			shapes.add(new TextMarker('\u0617', MarkerType.TEXT));
			//U+0618 ARABIC SMALL FATHA
			shapes.add(new TextMarker('\u0618', MarkerType.TEXT));
			//U+0619 ARABIC SMALL DAMMA
			shapes.add(new TextMarker('\u0619', MarkerType.TEXT));
			//U+061A ARABIC SMALL KASRA
			shapes.add(new TextMarker('\u061A', MarkerType.TEXT));
			//U+06D6 ARABIC SMALL HIGH LIGATURE SAD WITH LAM WITH ALEF MAKSURA
			shapes.add(new TextMarker('\u06D6', MarkerType.TEXT));
			//U+06D7 ARABIC SMALL HIGH LIGATURE QAF WITH LAM WITH ALEF MAKSURA
			shapes.add(new TextMarker('\u06D7', MarkerType.TEXT));
			//U+06D8 ARABIC SMALL HIGH MEEM INITIAL FORM
			shapes.add(new TextMarker('\u06D8', MarkerType.TEXT));
			//U+06D9 ARABIC SMALL HIGH LAM ALEF
			shapes.add(new TextMarker('\u06D9', MarkerType.TEXT));
			//U+06DA ARABIC SMALL HIGH JEEM
			shapes.add(new TextMarker('\u06DA', MarkerType.TEXT));
			//U+06DB ARABIC SMALL HIGH THREE DOTS
			shapes.add(new TextMarker('\u06DB', MarkerType.TEXT));
			//U+06DC ARABIC SMALL HIGH SEEN
			shapes.add(new TextMarker('\u06DC', MarkerType.TEXT));
			//U+06DF ARABIC SMALL HIGH ROUNDED ZERO
			shapes.add(new TextMarker('\u06DF', MarkerType.TEXT));
			//U+06E0 ARABIC SMALL HIGH UPRIGHT RECTANGULAR ZERO
			shapes.add(new TextMarker('\u06E0', MarkerType.TEXT));
			//U+06E1 ARABIC SMALL HIGH DOTLESS HEAD OF KHAH
			shapes.add(new TextMarker('\u06E1', MarkerType.TEXT));
			//U+06E2 ARABIC SMALL HIGH MEEM ISOLATED FORM
			shapes.add(new TextMarker('\u06E2', MarkerType.TEXT));
			//U+06E3 ARABIC SMALL LOW SEEN
			shapes.add(new TextMarker('\u06E3', MarkerType.TEXT));
			//U+06E4 ARABIC SMALL HIGH MADDA
			shapes.add(new TextMarker('\u06E4', MarkerType.TEXT));
			//U+06E7 ARABIC SMALL HIGH YEH
			shapes.add(new TextMarker('\u06E7', MarkerType.TEXT));
			//U+06E8 ARABIC SMALL HIGH NOON
			shapes.add(new TextMarker('\u06E8', MarkerType.TEXT));
			//U+06EA ARABIC EMPTY CENTRE LOW STOP
			shapes.add(new TextMarker('\u06EA', MarkerType.TEXT));
			//U+06EB ARABIC EMPTY CENTRE HIGH STOP
			shapes.add(new TextMarker('\u06EB', MarkerType.TEXT));
			//U+06EC ARABIC ROUNDED HIGH STOP WITH FILLED CENTRE
			shapes.add(new TextMarker('\u06EC', MarkerType.TEXT));
			//U+06ED ARABIC SMALL LOW MEEM
			shapes.add(new TextMarker('\u06ED', MarkerType.TEXT));
			//U+0616 ARABIC SMALL HIGH LIGATURE ALEF WITH LAM WITH YEH
			shapes.add(new TextMarker('\u0616', MarkerType.TEXT));
			//U+064B ARABIC FATHATAN
			shapes.add(new TextMarker('\u064B', MarkerType.TEXT));
			//U+064C ARABIC DAMMATAN
			shapes.add(new TextMarker('\u064C', MarkerType.TEXT));
			//U+064D ARABIC KASRATAN
			shapes.add(new TextMarker('\u064D', MarkerType.TEXT));
			//U+064E ARABIC FATHA
			shapes.add(new TextMarker('\u064E', MarkerType.TEXT));
			//U+064F ARABIC DAMMA
			shapes.add(new TextMarker('\u064F', MarkerType.TEXT));
			//U+0650 ARABIC KASRA
			shapes.add(new TextMarker('\u0650', MarkerType.TEXT));
			//U+0651 ARABIC SHADDA
			shapes.add(new TextMarker('\u0651', MarkerType.TEXT));
			//U+0652 ARABIC SUKUN
			shapes.add(new TextMarker('\u0652', MarkerType.TEXT));
			//U+0653 ARABIC MADDAH ABOVE
			shapes.add(new TextMarker('\u0653', MarkerType.TEXT));
			//U+0654 ARABIC HAMZA ABOVE
			shapes.add(new TextMarker('\u0654', MarkerType.TEXT));
			//U+0655 ARABIC HAMZA BELOW
			shapes.add(new TextMarker('\u0655', MarkerType.TEXT));
			//U+0656 ARABIC SUBSCRIPT ALEF
			shapes.add(new TextMarker('\u0656', MarkerType.TEXT));
			//U+0657 ARABIC INVERTED DAMMA
			shapes.add(new TextMarker('\u0657', MarkerType.TEXT));
			//U+0658 ARABIC MARK NOON GHUNNA
			shapes.add(new TextMarker('\u0658', MarkerType.TEXT));
			//U+0659 ARABIC ZWARAKAY
			shapes.add(new TextMarker('\u0659', MarkerType.TEXT));
			//U+065A ARABIC VOWEL SIGN SMALL V ABOVE
			shapes.add(new TextMarker('\u065A', MarkerType.TEXT));
			//U+065B ARABIC VOWEL SIGN INVERTED SMALL V ABOVE
			shapes.add(new TextMarker('\u065B', MarkerType.TEXT));
			//U+065C ARABIC VOWEL SIGN DOT BELOW
			shapes.add(new TextMarker('\u065C', MarkerType.TEXT));
			//U+065D ARABIC REVERSED DAMMA
			shapes.add(new TextMarker('\u065D', MarkerType.TEXT));
			//U+065E ARABIC FATHA WITH TWO DOTS
			shapes.add(new TextMarker('\u065E', MarkerType.TEXT));
			//U+065F ARABIC WAVY HAMZA BELOW
			shapes.add(new TextMarker('\u065F', MarkerType.TEXT));
			//U+0670 ARABIC LETTER SUPERSCRIPT ALEF
			shapes.add(new TextMarker('\u0670', MarkerType.TEXT));
		}

		// Grows by one form per handled character, and each step produces a new String object.
		String result = "";
		// Starts false, so the first character is treated as having no joining neighbour before
		// it. Afterwards it is true when the last emitted form connects toward the next character.
		boolean previousJoined = false;
		// Iterates by char index, so a character outside the Basic Multilingual Plane is looked up
		// as two separate surrogate chars.
		for (int i = 0; i < input.length(); i++) {
			// Looks ahead from i+1 before handling position i. joinsFollowing calls findEntry for
			// every character it scans, so a long run of skipped characters is rescanned at each
			// step before it.
			boolean following = joinsFollowing(input, i+1);
			char c = input.charAt(i);
			// This is a linear scan over every row; a null result sends the character to the
			// copy-unchanged branch.
			TextMarker entry = findEntry(c);
			if (entry != null) {
				// branches by the ordinal of the entry's MarkerType
				switch (entry.getType().ordinal()) {
				// The branches depend on MarkerType's declaration order. Reordering its constants
				// changes which branch every row takes, both here and in joinsFollowing.
				case 0:
					// form depends on both neighbours
					if (previousJoined && following) {
						// Example with three consecutive characters from ordinal-0 rows. The first
						// sees previousJoined false and following true, so it takes getTop. The
						// middle sees both true and takes getExtra. The last reaches the end of
						// the string, so following is false and it takes getRight, which resets
						// previousJoined.
						result = TextFormatter.toBuilder(result).append(entry.getExtra()).toString();
						previousJoined = true;
					} else if (!previousJoined && !following){
						// Neither side joins, so the getBottom form is used and nothing carries
						// over to the next character.
						result += entry.getBottom();
						previousJoined = false;
					} else if (!previousJoined && following){
						// Only the next character joins, so getTop is used and the next character
						// will see previousJoined true.
						result += entry.getTop();
						previousJoined = true;
					} else {
						// Only the preceding character joins, so getRight is used; this closes the
						// run and the next character starts unjoined.
						result = TextFormatter.toBuilder(result).append(entry.getRight()).toString();
						previousJoined = false;
					}
					break;
				// This kind never connects forward, so previousJoined is cleared whichever form is
				// chosen. joinsFollowing still returns true when it meets this kind, so the
				// character before it picks a form that joins toward it.
				case 1:
					// form depends on the preceding character only
					if (previousJoined) {
						// The preceding character joins, so the getRight form is used.
						result = TextFormatter.toBuilder(result).append(entry.getRight()).toString();
					} else {
						// Nothing joins from before, so the getBottom form is used.
						result = TextFormatter.toBuilder(result).append(entry.getBottom()).toString();
					}
					previousJoined = false;
					break;
				// This kind connects only forward. joinsFollowing returns false for it, so the
				// character before it never takes a form joining toward it, while this character
				// can still join the one after.
				case 2:
					// form depends on the following character only
					if (following) {
						result += entry.getTop();
						previousJoined = true;
					} else {
						result += entry.getBottom();
						previousJoined = false;
					}
					break;
				case 3:
					// Always appends getLeft and marks the next character as joined;
					// joinsFollowing counts this ordinal as joining.
					result = TextFormatter.toBuilder(result).append(entry.getLeft()).toString();
					previousJoined = true;
					break;
				case 4:
					// Appends getLeft and breaks the join; joinsFollowing counts this ordinal as
					// not joining.
					result = TextFormatter.toBuilder(result).append(entry.getLeft()).toString();
					previousJoined = false;
					break;
				// joinsFollowing skips this ordinal through its default continue, and here
				// previousJoined is left as it was. Example: letter, ordinal-5 mark, letter, with
				// both letters from ordinal-0 rows. The first letter looks past the mark, finds
				// the second letter and takes getTop. The mark keeps previousJoined true. The
				// second letter then takes getRight, so the two letters stay joined across the
				// mark.
				case 5:
					// leaves the joining state unchanged
					result = TextFormatter.toBuilder(result).append(entry.getLeft()).toString();
					break;
				// Ordinals above 5 append nothing, so those characters are dropped from the
				// output. previousJoined is unchanged, and joinsFollowing skips them as well.
				default:
					break;
				}
			} else {
				// A character with no row is copied as is and breaks any join, matching
				// joinsFollowing, which returns false when it meets one.
				result += c;
				previousJoined = false;
			}
		}
		// Returns the accumulated string; the input string itself is not altered.
		return result;
	}

	/**
	 * Returns the counterpart of a listed character, such as ')' for '(', or c itself when it has
	 * no entry. The map is built on the first call. A null c throws NullPointerException, because
	 * Hashtable.get rejects null keys.
	 */
	public static Character mirror(Character c) {
		// Filled once on first use and independent of shapes, so mirror works whether or not shape
		// has ever run.
		if (mirrors == null) {
			mirrors = new Hashtable<Character, Character>();
			// Each bracket pair is entered in both directions, so mirroring '(' and then mirroring
			// the result gives back '('.
			mirrors.put('(', ')');
			mirrors.put(')', '(');
			mirrors.put('<', '>');
			mirrors.put('>', '<');
			mirrors.put('[', ']');
			mirrors.put(']', '[');
			mirrors.put('{', '}');
			mirrors.put('}', '{');
			mirrors.put('\u00AB', '\u00BB');
			mirrors.put('\u00BB', '\u00AB');
			mirrors.put('\u0F3A', '\u0F3B');
			mirrors.put('\u0F3B', '\u0F3A');
			mirrors.put('\u0F3C', '\u0F3D');
			mirrors.put('\u0F3D', '\u0F3C');
			mirrors.put('\u169B', '\u169C');
			mirrors.put('\u169C', '\u169B');
			mirrors.put('\u2039', '\u203A');
			mirrors.put('\u203A', '\u2039');
			mirrors.put('\u2045', '\u2046');
			mirrors.put('\u2046', '\u2045');
			mirrors.put('\u207D', '\u207E');
			mirrors.put('\u207E', '\u207D');
			mirrors.put('\u208D', '\u208E');
			mirrors.put('\u208E', '\u208D');
			mirrors.put('\u2208', '\u220B');
			// The membership relations here are interleaved rather than adjacent. U+2208 maps to
			// U+220B and U+2209 to U+220C, and the reverse entries follow a few lines below.
			mirrors.put('\u2209', '\u220C');
			mirrors.put('\u220A', '\u220D');
			mirrors.put('\u220B', '\u2208');
			mirrors.put('\u220C', '\u2209');
			mirrors.put('\u220D', '\u220A');
			mirrors.put('\u2215', '\u29F5');
			mirrors.put('\u223C', '\u223D');
			mirrors.put('\u223D', '\u223C');
			mirrors.put('\u2243', '\u22CD');
			mirrors.put('\u2252', '\u2253');
			mirrors.put('\u2253', '\u2252');
			mirrors.put('\u2254', '\u2255');
			mirrors.put('\u2255', '\u2254');
			mirrors.put('\u2264', '\u2265');
			mirrors.put('\u2265', '\u2264');
			mirrors.put('\u2266', '\u2267');
			mirrors.put('\u2267', '\u2266');
			mirrors.put('\u2268', '\u2269');
			mirrors.put('\u2269', '\u2268');
			mirrors.put('\u226A', '\u226B');
			mirrors.put('\u226B', '\u226A');
			mirrors.put('\u226E', '\u226F');
			mirrors.put('\u226F', '\u226E');
			mirrors.put('\u2270', '\u2271');
			mirrors.put('\u2271', '\u2270');
			mirrors.put('\u2272', '\u2273');
			mirrors.put('\u2273', '\u2272');
			mirrors.put('\u2274', '\u2275');
			mirrors.put('\u2275', '\u2274');
			mirrors.put('\u2276', '\u2277');
			mirrors.put('\u2277', '\u2276');
			mirrors.put('\u2278', '\u2279');
			mirrors.put('\u2279', '\u2278');
			mirrors.put('\u227A', '\u227B');
			mirrors.put('\u227B', '\u227A');
			mirrors.put('\u227C', '\u227D');
			mirrors.put('\u227D', '\u227C');
			mirrors.put('\u227E', '\u227F');
			mirrors.put('\u227F', '\u227E');
			mirrors.put('\u2280', '\u2281');
			mirrors.put('\u2281', '\u2280');
			mirrors.put('\u2282', '\u2283');
			mirrors.put('\u2283', '\u2282');
			mirrors.put('\u2284', '\u2285');
			mirrors.put('\u2285', '\u2284');
			mirrors.put('\u2286', '\u2287');
			mirrors.put('\u2287', '\u2286');
			mirrors.put('\u2288', '\u2289');
			mirrors.put('\u2289', '\u2288');
			mirrors.put('\u228A', '\u228B');
			mirrors.put('\u228B', '\u228A');
			mirrors.put('\u228F', '\u2290');
			mirrors.put('\u2290', '\u228F');
			mirrors.put('\u2291', '\u2292');
			mirrors.put('\u2292', '\u2291');
			mirrors.put('\u2298', '\u29B8');
			mirrors.put('\u22A2', '\u22A3');
			mirrors.put('\u22A3', '\u22A2');
			mirrors.put('\u22A6', '\u2ADE');
			mirrors.put('\u22A8', '\u2AE4');
			mirrors.put('\u22A9', '\u2AE3');
			mirrors.put('\u22AB', '\u2AE5');
			mirrors.put('\u22B0', '\u22B1');
			mirrors.put('\u22B1', '\u22B0');
			mirrors.put('\u22B2', '\u22B3');
			mirrors.put('\u22B3', '\u22B2');
			mirrors.put('\u22B4', '\u22B5');
			mirrors.put('\u22B5', '\u22B4');
			mirrors.put('\u22B6', '\u22B7');
			mirrors.put('\u22B7', '\u22B6');
			mirrors.put('\u22C9', '\u22CA');
			mirrors.put('\u22CA', '\u22C9');
			mirrors.put('\u22CB', '\u22CC');
			mirrors.put('\u22CC', '\u22CB');
			mirrors.put('\u22CD', '\u2243');
			mirrors.put('\u22D0', '\u22D1');
			mirrors.put('\u22D1', '\u22D0');
			mirrors.put('\u22D6', '\u22D7');
			mirrors.put('\u22D7', '\u22D6');
			mirrors.put('\u22D8', '\u22D9');
			mirrors.put('\u22D9', '\u22D8');
			mirrors.put('\u22DA', '\u22DB');
			mirrors.put('\u22DB', '\u22DA');
			mirrors.put('\u22DC', '\u22DD');
			mirrors.put('\u22DD', '\u22DC');
			mirrors.put('\u22DE', '\u22DF');
			mirrors.put('\u22DF', '\u22DE');
			mirrors.put('\u22E0', '\u22E1');
			mirrors.put('\u22E1', '\u22E0');
			mirrors.put('\u22E2', '\u22E3');
			mirrors.put('\u22E3', '\u22E2');
			mirrors.put('\u22E4', '\u22E5');
			mirrors.put('\u22E5', '\u22E4');
			mirrors.put('\u22E6', '\u22E7');
			mirrors.put('\u22E7', '\u22E6');
			mirrors.put('\u22E8', '\u22E9');
			mirrors.put('\u22E9', '\u22E8');
			mirrors.put('\u22EA', '\u22EB');
			mirrors.put('\u22EB', '\u22EA');
			mirrors.put('\u22EC', '\u22ED');
			mirrors.put('\u22ED', '\u22EC');
			mirrors.put('\u22F0', '\u22F1');
			mirrors.put('\u22F1', '\u22F0');
			mirrors.put('\u22F2', '\u22FA');
			mirrors.put('\u22F3', '\u22FB');
			mirrors.put('\u22F4', '\u22FC');
			mirrors.put('\u22F6', '\u22FD');
			mirrors.put('\u22F7', '\u22FE');
			mirrors.put('\u22FA', '\u22F2');
			mirrors.put('\u22FB', '\u22F3');
			mirrors.put('\u22FC', '\u22F4');
			mirrors.put('\u22FD', '\u22F6');
			mirrors.put('\u22FE', '\u22F7');
			mirrors.put('\u2308', '\u2309');
			mirrors.put('\u2309', '\u2308');
			mirrors.put('\u230A', '\u230B');
			mirrors.put('\u230B', '\u230A');
			mirrors.put('\u2329', '\u232A');
			mirrors.put('\u232A', '\u2329');
			mirrors.put('\u2768', '\u2769');
			mirrors.put('\u2769', '\u2768');
			mirrors.put('\u276A', '\u276B');
			mirrors.put('\u276B', '\u276A');
			mirrors.put('\u276C', '\u276D');
			mirrors.put('\u276D', '\u276C');
			mirrors.put('\u276E', '\u276F');
			mirrors.put('\u276F', '\u276E');
			mirrors.put('\u2770', '\u2771');
			mirrors.put('\u2771', '\u2770');
			mirrors.put('\u2772', '\u2773');
			mirrors.put('\u2773', '\u2772');
			mirrors.put('\u2774', '\u2775');
			mirrors.put('\u2775', '\u2774');
			mirrors.put('\u27C3', '\u27C4');
			mirrors.put('\u27C4', '\u27C3');
			mirrors.put('\u27C5', '\u27C6');
			mirrors.put('\u27C6', '\u27C5');
			mirrors.put('\u27C8', '\u27C9');
			mirrors.put('\u27C9', '\u27C8');
			mirrors.put('\u27CB', '\u27CD');
			mirrors.put('\u27CD', '\u27CB');
			mirrors.put('\u27D5', '\u27D6');
			mirrors.put('\u27D6', '\u27D5');
			mirrors.put('\u27DD', '\u27DE');
			mirrors.put('\u27DE', '\u27DD');
			mirrors.put('\u27E2', '\u27E3');
			mirrors.put('\u27E3', '\u27E2');
			mirrors.put('\u27E4', '\u27E5');
			mirrors.put('\u27E5', '\u27E4');
			mirrors.put('\u27E6', '\u27E7');
			mirrors.put('\u27E7', '\u27E6');
			mirrors.put('\u27E8', '\u27E9');
			mirrors.put('\u27E9', '\u27E8');
			mirrors.put('\u27EA', '\u27EB');
			mirrors.put('\u27EB', '\u27EA');
			mirrors.put('\u27EC', '\u27ED');
			mirrors.put('\u27ED', '\u27EC');
			mirrors.put('\u27EE', '\u27EF');
			mirrors.put('\u27EF', '\u27EE');
			mirrors.put('\u2983', '\u2984');
			mirrors.put('\u2984', '\u2983');
			mirrors.put('\u2985', '\u2986');
			mirrors.put('\u2986', '\u2985');
			mirrors.put('\u2987', '\u2988');
			mirrors.put('\u2988', '\u2987');
			mirrors.put('\u2989', '\u298A');
			mirrors.put('\u298A', '\u2989');
			mirrors.put('\u298B', '\u298C');
			mirrors.put('\u298C', '\u298B');
			mirrors.put('\u298D', '\u2990');
			mirrors.put('\u298E', '\u298F');
			mirrors.put('\u298F', '\u298E');
			mirrors.put('\u2990', '\u298D');
			mirrors.put('\u2991', '\u2992');
			mirrors.put('\u2992', '\u2991');
			mirrors.put('\u2993', '\u2994');
			mirrors.put('\u2994', '\u2993');
			mirrors.put('\u2995', '\u2996');
			mirrors.put('\u2996', '\u2995');
			mirrors.put('\u2997', '\u2998');
			mirrors.put('\u2998', '\u2997');
			mirrors.put('\u29B8', '\u2298');
			mirrors.put('\u29C0', '\u29C1');
			mirrors.put('\u29C1', '\u29C0');
			mirrors.put('\u29C4', '\u29C5');
			mirrors.put('\u29C5', '\u29C4');
			mirrors.put('\u29CF', '\u29D0');
			mirrors.put('\u29D0', '\u29CF');
			mirrors.put('\u29D1', '\u29D2');
			mirrors.put('\u29D2', '\u29D1');
			mirrors.put('\u29D4', '\u29D5');
			mirrors.put('\u29D5', '\u29D4');
			mirrors.put('\u29D8', '\u29D9');
			mirrors.put('\u29D9', '\u29D8');
			mirrors.put('\u29DA', '\u29DB');
			mirrors.put('\u29DB', '\u29DA');
			mirrors.put('\u29F5', '\u2215');
			mirrors.put('\u29F8', '\u29F9');
			mirrors.put('\u29F9', '\u29F8');
			mirrors.put('\u29FC', '\u29FD');
			mirrors.put('\u29FD', '\u29FC');
			mirrors.put('\u2A2B', '\u2A2C');
			mirrors.put('\u2A2C', '\u2A2B');
			mirrors.put('\u2A2D', '\u2A2E');
			mirrors.put('\u2A2E', '\u2A2D');
			mirrors.put('\u2A34', '\u2A35');
			mirrors.put('\u2A35', '\u2A34');
			mirrors.put('\u2A3C', '\u2A3D');
			mirrors.put('\u2A3D', '\u2A3C');
			mirrors.put('\u2A64', '\u2A65');
			mirrors.put('\u2A65', '\u2A64');
			mirrors.put('\u2A79', '\u2A7A');
			mirrors.put('\u2A7A', '\u2A79');
			mirrors.put('\u2A7D', '\u2A7E');
			mirrors.put('\u2A7E', '\u2A7D');
			mirrors.put('\u2A7F', '\u2A80');
			mirrors.put('\u2A80', '\u2A7F');
			mirrors.put('\u2A81', '\u2A82');
			mirrors.put('\u2A82', '\u2A81');
			mirrors.put('\u2A83', '\u2A84');
			mirrors.put('\u2A84', '\u2A83');
			mirrors.put('\u2A8B', '\u2A8C');
			mirrors.put('\u2A8C', '\u2A8B');
			mirrors.put('\u2A91', '\u2A92');
			mirrors.put('\u2A92', '\u2A91');
			mirrors.put('\u2A93', '\u2A94');
			mirrors.put('\u2A94', '\u2A93');
			mirrors.put('\u2A95', '\u2A96');
			mirrors.put('\u2A96', '\u2A95');
			mirrors.put('\u2A97', '\u2A98');
			mirrors.put('\u2A98', '\u2A97');
			mirrors.put('\u2A99', '\u2A9A');
			mirrors.put('\u2A9A', '\u2A99');
			mirrors.put('\u2A9B', '\u2A9C');
			mirrors.put('\u2A9C', '\u2A9B');
			mirrors.put('\u2AA1', '\u2AA2');
			mirrors.put('\u2AA2', '\u2AA1');
			mirrors.put('\u2AA6', '\u2AA7');
			mirrors.put('\u2AA7', '\u2AA6');
			mirrors.put('\u2AA8', '\u2AA9');
			mirrors.put('\u2AA9', '\u2AA8');
			mirrors.put('\u2AAA', '\u2AAB');
			mirrors.put('\u2AAB', '\u2AAA');
			mirrors.put('\u2AAC', '\u2AAD');
			mirrors.put('\u2AAD', '\u2AAC');
			mirrors.put('\u2AAF', '\u2AB0');
			mirrors.put('\u2AB0', '\u2AAF');
			mirrors.put('\u2AB3', '\u2AB4');
			mirrors.put('\u2AB4', '\u2AB3');
			mirrors.put('\u2ABB', '\u2ABC');
			mirrors.put('\u2ABC', '\u2ABB');
			mirrors.put('\u2ABD', '\u2ABE');
			mirrors.put('\u2ABE', '\u2ABD');
			mirrors.put('\u2ABF', '\u2AC0');
			mirrors.put('\u2AC0', '\u2ABF');
			mirrors.put('\u2AC1', '\u2AC2');
			mirrors.put('\u2AC2', '\u2AC1');
			mirrors.put('\u2AC3', '\u2AC4');
			mirrors.put('\u2AC4', '\u2AC3');
			mirrors.put('\u2AC5', '\u2AC6');
			mirrors.put('\u2AC6', '\u2AC5');
			mirrors.put('\u2ACD', '\u2ACE');
			mirrors.put('\u2ACE', '\u2ACD');
			mirrors.put('\u2ACF', '\u2AD0');
			mirrors.put('\u2AD0', '\u2ACF');
			mirrors.put('\u2AD1', '\u2AD2');
			mirrors.put('\u2AD2', '\u2AD1');
			mirrors.put('\u2AD3', '\u2AD4');
			mirrors.put('\u2AD4', '\u2AD3');
			mirrors.put('\u2AD5', '\u2AD6');
			mirrors.put('\u2AD6', '\u2AD5');
			mirrors.put('\u2ADE', '\u22A6');
			mirrors.put('\u2AE3', '\u22A9');
			mirrors.put('\u2AE4', '\u22A8');
			mirrors.put('\u2AE5', '\u22AB');
			mirrors.put('\u2AEC', '\u2AED');
			mirrors.put('\u2AED', '\u2AEC');
			mirrors.put('\u2AF7', '\u2AF8');
			mirrors.put('\u2AF8', '\u2AF7');
			mirrors.put('\u2AF9', '\u2AFA');
			mirrors.put('\u2AFA', '\u2AF9');
			mirrors.put('\u2E02', '\u2E03');
			mirrors.put('\u2E03', '\u2E02');
			mirrors.put('\u2E04', '\u2E05');
			mirrors.put('\u2E05', '\u2E04');
			mirrors.put('\u2E09', '\u2E0A');
			mirrors.put('\u2E0A', '\u2E09');
			mirrors.put('\u2E0C', '\u2E0D');
			mirrors.put('\u2E0D', '\u2E0C');
			mirrors.put('\u2E1C', '\u2E1D');
			mirrors.put('\u2E1D', '\u2E1C');
			mirrors.put('\u2E20', '\u2E21');
			mirrors.put('\u2E21', '\u2E20');
			mirrors.put('\u2E22', '\u2E23');
			mirrors.put('\u2E23', '\u2E22');
			mirrors.put('\u2E24', '\u2E25');
			mirrors.put('\u2E25', '\u2E24');
			mirrors.put('\u2E26', '\u2E27');
			mirrors.put('\u2E27', '\u2E26');
			mirrors.put('\u2E28', '\u2E29');
			mirrors.put('\u2E29', '\u2E28');
			mirrors.put('\u3008', '\u3009');
			mirrors.put('\u3009', '\u3008');
			mirrors.put('\u300A', '\u300B');
			mirrors.put('\u300B', '\u300A');
			mirrors.put('\u300C', '\u300D');
			mirrors.put('\u300D', '\u300C');
			mirrors.put('\u300E', '\u300F');
			mirrors.put('\u300F', '\u300E');
			mirrors.put('\u3010', '\u3011');
			mirrors.put('\u3011', '\u3010');
			mirrors.put('\u3014', '\u3015');
			mirrors.put('\u3015', '\u3014');
			mirrors.put('\u3016', '\u3017');
			mirrors.put('\u3017', '\u3016');
			mirrors.put('\u3018', '\u3019');
			mirrors.put('\u3019', '\u3018');
			mirrors.put('\u301A', '\u301B');
			mirrors.put('\u301B', '\u301A');
			mirrors.put('\uFE59', '\uFE5A');
			mirrors.put('\uFE5A', '\uFE59');
			mirrors.put('\uFE5B', '\uFE5C');
			mirrors.put('\uFE5C', '\uFE5B');
			mirrors.put('\uFE5D', '\uFE5E');
			mirrors.put('\uFE5E', '\uFE5D');
			mirrors.put('\uFE64', '\uFE65');
			mirrors.put('\uFE65', '\uFE64');
			mirrors.put('\uFF08', '\uFF09');
			mirrors.put('\uFF09', '\uFF08');
			mirrors.put('\uFF1C', '\uFF1E');
			mirrors.put('\uFF1E', '\uFF1C');
			mirrors.put('\uFF3B', '\uFF3D');
			mirrors.put('\uFF3D', '\uFF3B');
			mirrors.put('\uFF5B', '\uFF5D');
			mirrors.put('\uFF5D', '\uFF5B');
			mirrors.put('\uFF5F', '\uFF60');
			mirrors.put('\uFF60', '\uFF5F');
			mirrors.put('\uFF62', '\uFF63');
			mirrors.put('\uFF63', '\uFF62');
		}

		// Hashtable.get compares keys with Character.equals, so a boxed argument matches any key
		// with the same char value.
		Character result = mirrors.get(c);
		// A character with no entry is returned as the same object that was passed in.
		return (result == null) ? c : result;
	}

	/**
	 * Returns the first row in shapes where any of the five getters equals c, or null when none
	 * does. A character present in several rows resolves to the row added earliest. An absent
	 * character costs a scan of every row. shapes must already be built; if shape has never run,
	 * iterating the null list throws NullPointerException.
	 */
	public static TextMarker findEntry(char c) {
		for (TextMarker e : shapes) {
			// Compares c against all five positions, so a character already in a shaped form is
			// recognised as well as its base letter.
			if (e.getLeft() == c || e.getBottom() == c || e.getRight() == c || e.getTop() == c || e.getExtra() == c)
				return e;
		}
		return null;
	}

	// whether the next non-transparent character joins to the one before it
	private static boolean joinsFollowing(String s, int index) {
		// index may equal s.length() when shape looks past its last character. The loop then does
		// not run and the method returns false.
		for (int i = index; i < s.length(); i++) {
			TextMarker e = findEntry(s.charAt(i));
			// A character absent from shapes ends the search and counts as not joining.
			if (e == null)
				return false;
			// Ordinals 0, 1 and 3 count as joining toward what precedes them; 2 and 4 do not. Any
			// higher ordinal is treated as transparent, and the scan moves on to the next
			// character.
			switch (e.getType().ordinal()) {
			case 0:
			case 1:
				return true;
			case 2:
				return false;
			case 3:
				return true;
			case 4:
				return false;
			// Transparent kinds, ordinal 5 and above, are skipped so that the decision rests on
			// the next character that has a joining rule.
			default:
				continue;
			}
		}
		// Reached only when index is at or past the end, or when every remaining character is
		// transparent.
		return false;
	}

	/**
	 * Returns true only when c equals one of the eight characters in diacritics; what shapes holds
	 * plays no part. All eight of these also have MarkerType.TEXT rows in shapes. A null argument
	 * throws NullPointerException from compareTo.
	 */
	public static boolean isDiacritic(Character c)
	{
		boolean found = false;
		// Linear scan over eight elements that stops at the first match.
		for(Character i : diacritics)
		{
			// compareTo returns zero exactly when the char values are equal, so this tests
			// equality by value rather than by reference.
			int comparison = i.compareTo(c);
			if(comparison == 0)
			{
				found = true;
				break;
			}
		}
		// Stays false when the loop finishes without a match, including for any character outside
		// the eight.
		return found;
	}
}
