/*
 * Builds binary request messages as hex text, with one fixed layout per integer mode, and turns
 * the text into bytes. `createPutFile` picks the layout from `putMode` and logs the hex with
 * `Log.d`. It hands the finished string to `asByteArray`, and `asHex` does the reverse conversion
 * for byte buffers. Each message starts with a 2-byte section count, a 2-byte total size, the
 * caller's `sector` hex and 8 zero bytes. Sections follow, and each section begins with its own
 * 2-byte length, so the counts and sizes written in front must match the sections appended later.
 */
package com.quaremex;

import android.util.Log;

public class TftpRemotePanel {

	static String[] updateInfo;

	/**
	 * The mode sets tested below do not overlap, so at most one block assigns `s`. `sector` is
	 * inserted as raw hex text. The declared sizes only add up when `sector` is 8 hex digits (4
	 * bytes). `data` is read only by the individual-command modes that send a caller value, and
	 * only `data[0]` and `data[1]` are used.
	 */
	public byte[] createPutFile(String sector, int putMode, String[] data) {
		String s = null;
		String fixSection = null;

		// Mode 1001 gives one 16-byte section with type 0001, all-zero address bytes and a zero
		// 4-byte value: 4 + 4 + 8 + 16 = 32 = 0x20. Mode 1002 gives one 12-byte section (0x1c =
		// 28) with type 0000, address bytes 00000001 and no value.
		if(putMode == 1001 || putMode == 1002) {
			fixSection = "00" + "01";
			fixSection += "00";
			if(putMode == 1001) {
				fixSection += Integer.toHexString(32);
			}else {
				fixSection += Integer.toHexString(28);
			}
			// The nine "00" here are the 8 zero header bytes plus the high byte of the section
			// length, whose low byte ("10" or "0c") follows.
			s =  fixSection + sector +
					"00" + "00" + "00" + "00" + "00" + 	"00" + "00" +	"00" +	"00";
			if(putMode == 1001) {
				s += "10";
			}else {
				s += "0c";
			}

			s += "00";

			if(putMode == 1001) {
				s += "01";
			}else {
				s += "00";
			}

			s += "00" +	"00" + "00";

			if(putMode == 1001) {
				s += "00";
			}else {
				s += "01";
			}

			s += "00" +	"00" + "00" + "00";

			if(putMode == 1001) {
				s += "00" + "00" + "00" + "00";
			}
			Log.d("コマンド文字列" + "(" + putMode + ")", s);
		}

		// スリープモード　クリーニング種類無し
		if(putMode == 3301) {
			// Two 16-byte sections: 4 + 4 + 8 + 2 × 16 = 48 = 0x30, matching the "0030" size and
			// the "0002" count.
			s = "00020030" +sector +"0000000000000000"+
					"00100001020003B0" +"0000000000000000"
					+"0010000102000330" +"0000000000000000";

			Log.d("スリープモード　クリーニング種類無し",s);

		}

		// スリープモード　クリーニング種類あり
		if(putMode == 3302) {
			// Three 16-byte sections: 16 + 3 × 16 = 64 = 0x40.
			s = "00030040" +sector +"0000000000000000"+
					"00100001020003B0" +"0000000000000000" +
					"0010000102000330" +"0000000000000000" +
					"00100001020006A0" +"0000000000000000" ;

			Log.d("スリープモード　クリーニング種類あり",s);

		}

		// リモートパネルバージョン
		if(putMode == 9999) {
			// One 16-byte section whose last four bytes are fixed rather than taken from `data`;
			// the total is 0x20 = 32.
			s = "00010020" + sector + "0000000000000000"+
					"0010000102999999" +
					"0000000000000000";

			Log.d("リモートパネルバージョン" , s);

		}

		// ヒーター温度照会
		if(putMode == 3001) {
			s = "00010094" +  sector +"0000000000000000"+
					"0084000105000550" +"00000000";


			// Appends 120 zero bytes (i runs from 12 to 131). Added to the 12 bytes already
			// written, the section reaches 0x84 = 132, and the message reaches 4 + 4 + 8 + 132 =
			// 148 = 0x94.
			for(int i=12; i < (132); i++) {
				s += "00";
			}

			Log.d("ヒーター温度照会" , s);
		}
		//	VJ一括取得
		if((putMode == 5000) || (putMode == 4000) || (putMode == 4004)
				|| (putMode == 4006) || (putMode == 4008)) {

			// 先頭: セクション数(2バイト)、全体サイズ(2バイト)
			if (putMode == 5000) {
				// 5000 keeps 21 of the 44 items below, so it declares 21 = 0x15 sections and a
				// size of 21 × 16 + 16 = 352 = 0x160. Each mode's count and size here must be
				// changed together with its blocked-index list.
				fixSection = "00" + Integer.toHexString(21);
				fixSection += "01";
				fixSection += Integer.toHexString(96);
			}else if(putMode == 4000) {
				fixSection = "00" + Integer.toHexString(29); 
				fixSection += "01"; 
				fixSection += Integer.toHexString(224); 
			}else if(putMode == 4004) {
				fixSection = "00" + Integer.toHexString(22); 
				fixSection += "01"; 
				fixSection += Integer.toHexString(112); 
			}else if(putMode == 4006) {
				fixSection = "00" + Integer.toHexString(26); 
				fixSection += "01"; 
				fixSection += Integer.toHexString(176); 
			}else if(putMode == 4008) {
				fixSection = "00" + Integer.toHexString(24); 
				fixSection += "01"; 
				fixSection += Integer.toHexString(144); 
			}

			// The fixed 16-byte head: count and size (4 bytes), `sector` (4 bytes), then 8 zero
			// bytes.
			s = fixSection +
					sector + "00" + "00" + "00" + "00" +
					"00" + "00" + "00" + "00";

			// Each mode branch in the loop reassigns this on every index, so nothing carries over
			// between indexes.
			boolean isKept = false;

			// There are 44 candidate items, and each kept item adds one 16-byte section. For
			// example, 4000 blocks indexes 29–43 (15 of them) and keeps 29 = 0x1d, giving 29 × 16
			// + 16 = 480 = 0x1e0. Likewise, 4004 blocks 22 indexes and keeps 22, which gives
			// 0x170.
			for(int i=0; i < 44; i++) {

				// 取得不要な項目をブロック
				if(putMode == 5000) {

					if( (i==3) ||
							(i==5) ||
							(i==21) ||
							(i==22) ||  
							(i==23) ||
							(i==24) ||
							(i==25) ||
							(i==28) ||
							(i==29) ||
							(i==30) ||
							(i==31) ||
							(i==32) ||
							(i==33) ||
							(i==34) ||
							(i==35) ||
							(i==36) ||
							(i==37) ||
							(i==38) ||
							(i==39) ||
							(i==40) ||
							(i==41) ||
							(i==42) || 
							(i==43)) {
						isKept = false;
					}else{
						isKept = true;
					}
				}else if(putMode == 4000) {

					if( (i==29) ||
							(i==30) ||  
							(i==31) ||
							(i==32) ||
							(i==33) ||
							(i==34) ||
							(i==35) ||
							(i==36) ||
							(i==37) ||
							(i==38) ||
							(i==39) ||
							(i==40) ||
							(i==41) ||
							(i==42) || 
							(i==43)) {
						isKept = false;
					}else{
						isKept = true;
					}
				}else if(putMode == 4004) {

					if( (i==3) ||
							(i==4) ||
							(i==5) ||
							(i==15) ||
							(i==16) ||
							(i==22) || 
							(i==24) || 
							(i==29) ||
							(i==30) ||
							(i==31) ||
							(i==32) ||
							(i==33) ||
							(i==34) ||
							(i==35) ||
							(i==36) ||
							(i==37) ||
							(i==38) ||
							(i==39) ||
							(i==40) ||
							(i==41) ||
							(i==42) ||
							(i==43)){
						isKept = false;
					}else{
						isKept = true;
					}
				}else if(putMode == 4006) {

					if( (i==3) ||
							(i==4) ||  
							(i==5) ||
							(i==9) ||
							(i==10) ||
							(i==11) ||
							(i==12) ||
							(i==13) ||
							(i==14) ||
							(i==15) ||
							(i==16) ||
							(i==20) || 
							(i==22) || 
							(i==24) || 
							(i==25) ||
							(i==26) ||
							(i==27) ||
							(i==28)){
						isKept = false;
					}else{
						isKept = true;
					}
				}else if(putMode == 4008) {

					if( (i==3) ||
							(i==4) ||  
							(i==5) ||
							(i==9) ||
							(i==10) ||
							(i==11) ||
							(i==12) ||
							(i==13) ||
							(i==14) ||
							(i==15) ||
							(i==16) ||
							(i==20) || 
							(i==22) || 
							(i==24) || 
							(i==25) ||
							(i==26) ||
							(i==27) ||
							(i==28) ||
							(i==32) ||
							(i==34)){
						isKept = false;
					}else{
						isKept = true;
					}
				}


				if(isKept) {
					// Section layout: length 0x0010, type 0001, bytes 02 00, two bytes chosen by
					// index, then 8 zero bytes, for 16 bytes in all.
					s += "00" +  
							Integer.toHexString(16) + "00" + "01"  + "02" + "00";  //セクションを連結
					// Every `toHexString` argument in this file lies between 16 and 255, so each
					// yields exactly two digits. An argument under 16 would yield one digit and
					// shift every following byte by half a byte.
					if(i==0) {
						s += "00" + "00";
					}else if(i==1) {
						s += "00" + Integer.toHexString(32);
					}else if(i==2) {
						s += "00" + Integer.toHexString(96);
					}else if(i==3) {
						s += "00" + Integer.toHexString(224);
					}else if(i==4) {
						s += "00" + Integer.toHexString(240);
					}else if(i==5) {
						s += "01" + "00";
					}else if(i==6) {
						s += "01" + Integer.toHexString(16);
					}else if(i==7) {
						s += "01" + Integer.toHexString(240);
					}else if(i==8) {
						s += "02" + "00";
					}else if(i==9) {
						s += "02" + Integer.toHexString(16);
					}else if(i==10) {
						s += "02" + Integer.toHexString(32);
					}else if(i==11) {
						s += "00" + Integer.toHexString(160);
					}else if(i==12) {
						s += "00" + Integer.toHexString(144);
					}else if(i==13) {
						s += "00" + Integer.toHexString(176);
					}else if(i==14) {
						s += "03" + Integer.toHexString(160);
					}else if(i==15) {
						s += "02" + Integer.toHexString(64);
					}else if(i==16) {
						s += "02" + Integer.toHexString(80);
					}else if(i==17) {
						s += "01" + Integer.toHexString(224);
					}else if(i==18) {
						s += "02" + Integer.toHexString(96);
					}else if(i==19) {
						s += "02" + Integer.toHexString(112);
					}else if(i==20) {
						s += "02" + Integer.toHexString(128);
					}else if(i==21) {
						s += "02" + Integer.toHexString(144);
					}else if(i==22) {
						s += "02" + Integer.toHexString(160);
					}else if(i==23) {
						s += "02" + Integer.toHexString(176);
					}else if(i==24) {
						s += "02" + Integer.toHexString(192);
					}else if(i==25) {
						s += "02" + Integer.toHexString(224);
					}else if(i==26) {
						s += "02" + Integer.toHexString(240);
					}else if(i==27) {
						s += "03" + "00";
					}else if(i==28) {
						s += "03" + "03";
					}else if(i==29) {
						s += "02" + Integer.toHexString(208);
					}else if(i==30) {
						s += "03" + Integer.toHexString(144);
					}else if(i==31) {
						s += "01" + Integer.toHexString(64);
					}else if(i==32) {
						s += "04" + Integer.toHexString(176);
					}else if(i==33) {
						s += "06" + Integer.toHexString(64);
					}else if(i==34) {
						s += "07" + "00";
					}else if(i==35) {
						s += "02" + Integer.toHexString(133);
					}else if(i==36) {
						s += "02" + Integer.toHexString(229);
					}else if(i==37) {
						s += "06" + Integer.toHexString(224);
					}else if(i==38) {
						s += "05" + Integer.toHexString(128);
					}else if(i==39) {
						s += "05" + Integer.toHexString(64);
					}else if(i==40) {
						s += "05" + Integer.toHexString(160);
					}else if(i==41) {
						s += "05" + Integer.toHexString(192);
					}else if(i==42) {
						s += "05" + Integer.toHexString(208);
					}else if(i==43) {
						s += "06" + Integer.toHexString(240);
					}
					s += "00" + "00" + "00" + "00" + "00" + "00" + "00" + "00";  //セクション内容
				}
			}

			Log.d("VJ一括取得1" , s);
		}
		//VJ一括取得２
		if((putMode == 5001) || (putMode == 4001) || (putMode == 4003)
				|| (putMode == 4005) || (putMode == 4007) || (putMode == 4009)) {

			// For 5001, the groups below keep 4 + 1 + 1 + 1 sections, which is 7. The size is 16 +
			// 4 × 16 + 20 + 24 + 48 = 172 = 0xac. The same sum for 4001 is 16 + 15 × 16 + 20 + 24
			// + 32 = 332 = 0x14c.
			if (putMode == 5001) {

				fixSection = "00" + "07";
				fixSection += "00";
				fixSection += Integer.toHexString(172);

			}else if(putMode == 4001) {

				fixSection = "00" + Integer.toHexString(18);
				fixSection += "01";
				fixSection += Integer.toHexString(76);

			}else if(putMode == 4003) {

				fixSection = "00" + Integer.toHexString(20);
				fixSection += "01";
				fixSection += Integer.toHexString(156);

			}else if(putMode == 4005) {

				fixSection = "00" + Integer.toHexString(19);
				fixSection += "01";
				fixSection += Integer.toHexString(140);

			}else if(putMode == 4007) {

				fixSection = "00" + "0D";
				fixSection += "01";
				fixSection += Integer.toHexString(24);

			}else if(putMode == 4009) {

				fixSection = "00" + "0F";
				fixSection += "01";
				fixSection += Integer.toHexString(64);

			}

			// Same 16-byte head as the first batch.
			s = fixSection +
					sector + "00" + "00" + "00" + "00" +
					"00" + "00" + "00" + "00";

			boolean isKept = false;
			// Every mode branch below sets isKept, so no value carries over from the
			// previous index or loop.
			for(int i=0; i < 16; i++) {

				// 取得不要な項目をブロック
				if(putMode == 5001) {

					// 5001 keeps only indexes 2, 9, 10 and 13. 4001 drops only index 0, 4003 keeps
					// all 16, and 4005 drops only index 1.
					if( (i==0) ||
							(i==1) ||
							(i==3) ||
							(i==4) ||
							(i==5) || 
							(i==6) ||
							(i==7) ||
							(i==8) ||
							(i==11) ||
							(i==12) || 
							(i==14) || 
							(i==15)){
						isKept = false;
					}else{
						isKept = true;
					}

				}else if(putMode == 4001) {

					if(i==0){
						isKept = false;
					}else{
						isKept = true;
					}

				}else if(putMode == 4003) {

					isKept = true;

				}else if(putMode == 4005) {

					if(i==1){
						isKept = false;
					}else{
						isKept = true;
					}

				}else if(putMode == 4007) {

					// 4007 keeps indexes 2, 3, 5, 7 and 9. 4009 also keeps index 11, so it has one
					// more 16-byte section than 4007.
					if( (i==0) ||
							(i==1) || 
							(i==4) ||
							(i==6) ||
							(i==8) ||
							(i==10) ||
							(i==11) ||
							(i==12) ||
							(i==13) ||
							(i==14) ||
							(i==15)){
						isKept = false;
					}else{
						isKept = true;
					}

				}else if(putMode == 4009) {

					if( (i==0) ||
							(i==1) || 
							(i==4) ||
							(i==6) ||
							(i==8) ||
							(i==10) ||
							(i==12) ||
							(i==13) ||
							(i==14) ||
							(i==15)){
						isKept = false;
					}else{
						isKept = true;
					}
				}

				// Same 16-byte section shape as the first batch, with the two index-specific bytes
				// taken from the table below.
				if(isKept) {
					s += "00" +
							Integer.toHexString(16) + "00" + "01"  + "02" + "00" ; 

					if(i==0) {
						s += "03" + Integer.toHexString(112);
					}else if(i==1) {
						s += "03" + Integer.toHexString(128);
					}else if(i==2) {
						s += "03" + Integer.toHexString(48);
					}else if(i==3) {
						s += "03" + Integer.toHexString(176);
					}else if(i==4) {
						s += "06" + Integer.toHexString(160);
					}else if(i==5) {
						s += "03" + Integer.toHexString(64);
					}else if(i==6) {
						s += "03" + Integer.toHexString(80);
					}else if(i==7) {
						s += "03" + Integer.toHexString(96);
					}else if(i==8) {
						s += "03" + Integer.toHexString(16);
					}else if(i==9) {
						s += "03" + Integer.toHexString(32);
					}else if(i==10) {
						s += "06" + "00";
					}else if(i==11) {
						s += "06" + Integer.toHexString(112);
					}else if(i==12) {
						s += "03" + Integer.toHexString(229);
					}else if(i==13) {
						s += "05" + Integer.toHexString(240);
					}else if(i==14) {
						s += "06" + Integer.toHexString(176);
					}else if(i==15) {
						s += "04" + Integer.toHexString(96);
					}

					s += "00" + "00" + "00" + "00" + "00" + "00" + "00" + "00";  //セクション内容
				}
			}


			// This second group reuses `isKept`. For 5001, 4001, 4003 and 4005 only i = 0 passes
			// the inequality test, while 4007 and 4009 keep all six entries (6 × 20 = 120 bytes).
			for(int i=0; i < 6; i++) {

				// 取得不要な項目をブロック
				if(putMode == 5001 || putMode == 4001 || putMode == 4003 || putMode == 4005) {
					if((i!=1) &&
							(i!=2) &&
							(i!=3) &&
							(i!=4) &&
							(i!=5)){
						isKept = true;
					}else{
						isKept = false;
					}
				}else if(putMode == 4007) {
					isKept = true;
				}else if(putMode == 4009) {
					isKept = true;
				}

				if(isKept) {
					// This is a 20-byte section (length 0x14, type 0002): 8 header bytes plus 12
					// zero bytes.
					s += "00" +
							Integer.toHexString(20) + "00" + "02"  + "02" + "00";

					if(i==0) {
						s += "02" + Integer.toHexString(48);
					}else if(i==1) {
						s += "02" + Integer.toHexString(53);
					}else if(i==2) {
						s += "02" + Integer.toHexString(101);
					}else if(i==3) {
						s += "02" + Integer.toHexString(101);
					}else if(i==4) {
						s += "02" + Integer.toHexString(101);
					}else if(i==5) {
						s += "06" + Integer.toHexString(208);
					}

					s += "00" + "00" + "00" + "00" + "00"+ "00"+ "00"+ "00" + 
							"00" + "00" + "00" + "00";
				}
			}

			// This group holds 24-byte sections (length 0x18, type 0003, then 16 zero bytes). Only
			// 4009 keeps i = 1; every other mode adds just the i = 0 section.
			for(int i=0; i < 2; i++) {

				// 取得不要な項目をブロック
				if(putMode == 4009) {
					isKept = true;
				}else {
					if((i!=1))
						isKept = true;
					else
						isKept = false;
				}

				if(isKept) {
					s += "00" +
							Integer.toHexString(24) + "00" + "03"  + "02" + "00";
					if(i==0) {
						s += "01" + Integer.toHexString(160);
					}else if(i==1) {
						s += "06" + Integer.toHexString(48);
					}
					for(int y=0; y <  16; y++) {
						s += "00";
					}

				}
			}

			// Exactly one trailing section is always added. 4001 adds a 32-byte type-0009 section,
			// 4007 and 4009 add a 40-byte type-000D section, and the rest add a 48-byte type-0011
			// section.
			if(putMode == 4001) {

				s += "00" +
						Integer.toHexString(32) + "00" + "09"  + "02" + "00";
				s += "01";
				s += Integer.toHexString(32) ;
				s +=  "00" + "00" + "00" + "00"+ "00"+ "00"+  "00" + "00";


				for(int y=0; y <  16; y++) {
					s += "00";
				}

			}else if(putMode == 4007 || putMode == 4009) {
				s += "00" + Integer.toHexString(40) + "00" + "0D" + "02" + "00" + "01" + Integer.toHexString(32);
				s += "00" + "00" +  "00"  + "00" + "00" + "00"+ "00"+ "00";
				for(int y=0; y <  24; y++) {
					s += "00";
				}

			}else {
				s += "00" + Integer.toHexString(48) + "00" + Integer.toHexString(17) + "02" + "00" + "01" + Integer.toHexString(32);

				s +=  "00" + "00" +  "00" + "00" + "00" + "00" + "00" + "00";

				for(int y=0; y <  32; y++) {
					s += "00";
				}
			}

			// 4003 and 4005 add a second 48-byte type-0011 section, differing from the one above
			// only in its last header byte (0x25 instead of 0x20). That makes their counts 20 and
			// 19.
			if(putMode == 4003 || putMode == 4005) {
				s += "00" + Integer.toHexString(48) + "00" + Integer.toHexString(17) + "02" + "00" + "01" + Integer.toHexString(37);

				s +=  "00" + "00" +  "00" + "00" + "00" + "00" + "00" + "00";

				for(int y=0; y <  32; y++) {
					s += "00";
				}
			}
			Log.d("VJ一括取得2" , s);
		}

		// 個別コマンド
		if(putMode == 2001 || putMode == 2003 || putMode == 2004 || putMode == 2002 || putMode == 2216 || putMode == 2218
				|| putMode == 2219 || putMode == 2201 || putMode == 2205 || putMode == 2207 || putMode == 2208 || putMode == 2202
				|| putMode == 2203 || putMode == 2204 || putMode == 2206 || putMode == 2209 || putMode == 2210 || putMode == 2211
				|| putMode == 2212 || putMode == 2213 || putMode == 2313 || putMode == 2314 || putMode == 2315 || putMode == 2316
				|| putMode == 2317 || putMode == 2318 || putMode == 2319 || putMode == 2321 || putMode == 2322 || putMode == 2323
				|| putMode == 2325 || putMode == 2329 || putMode == 2331 || putMode == 2332 || putMode == 2333 || putMode == 2334
				|| putMode == 2336 || putMode == 2326 || putMode == 2327 || putMode == 2301 || putMode == 2302 || putMode == 2303
				|| putMode == 2304 || putMode == 2305 || putMode == 2306 || putMode == 2307 || putMode == 2308 || putMode == 2309
				|| putMode == 2310 || putMode == 2311 || putMode == 2312 || putMode == 2324 || putMode == 2214 || putMode == 2215
				|| putMode == 2320 || putMode == 2328 || putMode == 2330 || putMode == 2335 || putMode == 2217 || putMode == 2005
				|| putMode == 2006 || putMode == 2220 || putMode == 2007 || putMode == 2008 || putMode == 2009 || putMode == 2010) {

			// 8バイトの値を送るコマンド
			boolean isLongValue = putMode == 2203 || putMode == 2301 || putMode == 2302 || putMode == 2303 || putMode == 2304
					|| putMode == 2305 || putMode == 2306 || putMode == 2307 || putMode == 2308 || putMode == 2309
					|| putMode == 2310 || putMode == 2311 || putMode == 2312 || putMode == 2007 || putMode == 2008
					|| putMode == 2009 || putMode == 2010;
			// 値を送らないコマンド
			boolean isNoValue = putMode == 2005 || putMode == 2006;

			// The size and section length depend on the value width. With an 8-byte value the
			// message is 4 + 4 + 8 + 20 = 36 (0x24), with no value it is 12 + 16 = 28, and with a
			// 4-byte value it is 16 + 16 = 32.
			fixSection = "00" + "01";
			fixSection += "00";
			if(isLongValue) {
				fixSection += Integer.toHexString(36);
			}else if(isNoValue) {
				fixSection += Integer.toHexString(28);
			}else {
				fixSection += Integer.toHexString(32);
			}
			s =  fixSection + sector +
					"00" + "00" + "00" + "00" + "00" + 	"00" + "00" +	"00" +	"00";
			if(isLongValue) {
				s += Integer.toHexString(20);
			}else if(isNoValue) {
				s += "0c";
			}else {
				s += Integer.toHexString(16);
			}

			s += "00";

			// This sets the section type byte: 02 for an 8-byte value, 00 for no value and 01 for
			// a 4-byte value.
			if(isLongValue) {
				s += "02";
			}else if(isNoValue) {
				s += "00";
			}else {
				s += "01";
			}

			// A 4-byte field fixed per mode. Several modes share one, such as 2001–2004, or
			// 2301–2312, or 2008–2010, and those modes differ only in the value bytes appended
			// later.
			if(putMode == 2001 || putMode == 2003 || putMode == 2004 || putMode == 2002) {
				s += "03000000";
			}else if(putMode == 2216) {
				s += "01000330";
			}else if(putMode == 2218 || putMode == 2219) {
				s += "030003B0";
			}else if(putMode == 2201) {
				s += "01000210";
			}else if(putMode == 2205) {
				s += "01000250";
			}else if(putMode == 2207) {
				s += "01000260";
			}else if(putMode == 2208) {
				s += "01000270";
			}else if(putMode == 2202) {
				s += "01000220";
			}else if(putMode == 2203) {
				s += "01000230";
			}else if(putMode == 2204) {
				s += "01000240";
			}else if(putMode == 2206) {
				s += "010001E0";
			}else if(putMode == 2209) {
				s += "01000280";
			}else if(putMode == 2210) {
				s += "01000310";
			}else if(putMode == 2211) {
				s += "01000320";
			}else if(putMode == 2212) {
				s += "01000370";
			}else if(putMode == 2213) {
				s += "01000380";
			}else if(putMode == 2313) {
				s += "01000000";
			}else if(putMode == 2314) {
				s += "01000020";
			}else if(putMode == 2315) {
				s += "01000060";
			}else if(putMode == 2316) {
				s += "010000E0";
			}else if(putMode == 2317) {
				s += "010000F0";
			}else if(putMode == 2318) {
				s += "01000100";
			}else if(putMode == 2319) {
				s += "01000110";
			}else if(putMode == 2321) {
				s += "010001F0";
			}else if(putMode == 2322) {
				s += "01000200";
			}else if(putMode == 2323) {
				s += "010000A0";
			}else if(putMode == 2325) {
				s += "01000090";
			}else if(putMode == 2328) {
				s += "010002A0";
			}else if(putMode == 2329) {
				s += "01000290";
			}else if(putMode == 2330) {
				s += "010002C0";
			}else if(putMode == 2331) {
				s += "010002B0";
			}else if(putMode == 2332) {
				s += "010002E0";
			}else if(putMode == 2333) {
				s += "010002F0";
			}else if(putMode == 2334) {
				s += "01000300";
			}else if(putMode == 2336) {
				s += "03000020";
			}else if(putMode == 2326) {
				s += "010000B0";
			}else if(putMode == 2327) {
				s += "010003A0";
			}else if(putMode == 2301 || putMode == 2302 || putMode == 2303 || putMode == 2304 || putMode == 2305
					|| putMode == 2306 || putMode == 2307 || putMode == 2308 || putMode == 2309 || putMode == 2310
					|| putMode == 2311 || putMode == 2312) {
				s += "03000010";
			}else if(putMode == 2324) {
				s += "010005F0";
			}else if(putMode == 2214) {
				s += "01000600";
			}else if(putMode == 2215) {
				s += "01000670";
			}else if(putMode == 2320) {
				s += "010003E5";
			}else if(putMode == 2335) {
				s += "01000303";
			}else if(putMode == 2217) {
				s += "010006A0";
			}else if(putMode == 2005) {
				s += "03000912";
			}else if(putMode == 2006) {
				s += "03000911";
			}else if(putMode == 2220) {
				s += "010006B0";
			}else if(putMode == 2007) {
				s += "03000420";
			}else if(putMode == 2008 || putMode == 2009 || putMode == 2010) {
				s += "03000410";
			}

			// Four zero bytes separate the per-mode field from the value.
			s += "00" +	"00" + "00" + "00";

			// 値は8桁の16進数で送る
			if(putMode == 2001) {
				s += "00000001";
			}else if(putMode == 2002) {
				s += "00000002";
			}else if(putMode == 2003) {
				s += "00000003";
			}else if(putMode == 2004) {
				s += "00000004";
			}else if(putMode == 2203) {
				// This turns decimal `data[0]` into 8 hex digits by prefixing seven zeros and
				// keeping the last 8 characters. For example, "300" gives 0x12c, "000000012c"
				// becomes "0000012c", and −1 gives "ffffffff". 2203 then adds 4 zero bytes to fill
				// its 8-byte value.
				String value = "0000000" + Integer.toHexString(Integer.parseInt(data[0]));
				s += value.substring(value.length() - 8);
				s += "00000000";
			}else if(putMode == 2301) {
				s += "00000001" + "00000000";
			}else if(putMode == 2304) {
				s += "00000002" + "00000000";
			}else if(putMode == 2307) {
				s += "00000003" + "00000000";
			}else if(putMode == 2310) {
				s += "00000004" + "00000000";
			}else if(putMode == 2302) {
				s += "00000101" + "00000000";
			}else if(putMode == 2305) {
				s += "00000102" + "00000000";
			}else if(putMode == 2308) {
				s += "00000103" + "00000000";
			}else if(putMode == 2311) {
				s += "00000104" + "00000000";
			}else if(putMode == 2303) {
				s += "00000201" + "00000000";
			}else if(putMode == 2306) {
				s += "00000202" + "00000000";
			}else if(putMode == 2309) {
				s += "00000203" + "00000000";
			}else if(putMode == 2312) {
				s += "00000204" + "00000000";
			}else if(putMode == 2007) {
				// 2007 sends two 4-byte values, `data[0]` then `data[1]`, each padded the same way
				// as above.
				String value = "0000000" + Integer.toHexString(Integer.parseInt(data[0]));
				s += value.substring(value.length() - 8);
				String value2 = "0000000" + Integer.toHexString(Integer.parseInt(data[1]));
				s += value2.substring(value2.length() - 8);
			}else if(putMode == 2008) {
				s += "00000000";
				// For `data[0]` from 1 to 65535, 65536 − n has four hex digits, and the "FFFF"
				// prefix turns it into the 32-bit two's complement of −n. For example, 100 gives
				// 0xff9c, which becomes "FFFFff9c".
				String value = "FFFFFFF" + Integer.toHexString(65536 - Integer.parseInt(data[0]));
				s += value.substring(value.length() - 8);
			}else if(putMode == 2009) {
				s += "0000000000000000";
			}else if(putMode == 2010) {
				s += "00000000";
				String value = "0000000" + Integer.toHexString(Integer.parseInt(data[0]));
				s += value.substring(value.length() - 8);
			}else if(!isNoValue) {
				String value = "0000000" + Integer.toHexString(Integer.parseInt(data[0]));
				s += value.substring(value.length() - 8);
			}
			Log.d("コマンド文字列" + "(" + putMode + ")", s);
		}

		// A `putMode` outside every set above leaves `s` null, and the caller gets null instead of
		// bytes.
		return s != null ? asByteArray(s) : null;
	}

	/**
	 * Each pair of hex characters becomes one byte. The string length is halved with integer
	 * division, so a trailing odd character is ignored.
	 */
	public byte[] asByteArray(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Radix 16 accepts upper- and lowercase digits, which the builders above mix. Any
			// non-hex pair, for example from a bad `sector`, throws `NumberFormatException`.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),16);
		}
		return bytes;
	}

	/**
	 * This reverses `asByteArray` and emits two lowercase hex digits per byte. `& 0xff` reads each
	 * byte as 0–255, so a byte such as −1 prints as "ff".
	 */
	public String asHex(byte[] buf) {
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;
		for (i = 0; i < buf.length; i++) {
			// This pads bytes below 0x10 with a leading "0", so that 0x0a becomes "0a" and not
			// "a", keeping the output two characters per byte.
			if ((buf[i] & 0xff) < 0x10)   strbuf.append("0");
			strbuf.append(Long.toString(buf[i] & 0xff, 16));
		}
		return strbuf.toString();
	}

}
