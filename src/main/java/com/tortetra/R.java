package com.tortetra;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int achartengine=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int splash=0x7f020002;
    }
    public static final class id {
        public static final int TableLayout1=0x7f060008;
        public static final int add=0x7f060018;
        public static final int all=0x7f06001c;
        public static final int chart=0x7f060019;
        public static final int consumedTotals=0x7f060010;
        public static final int dayChartButton=0x7f060013;
        public static final int emailEditText=0x7f060001;
        public static final int errorEditText=0x7f060004;
        public static final int five_minutes=0x7f06001e;
        public static final int footer=0x7f060007;
        public static final int hour=0x7f06001d;
        public static final int imageView1=0x7f060006;
        public static final int installerName=0x7f06000b;
        public static final int loginButton=0x7f060005;
        public static final int logout=0x7f060020;
        public static final int monthChartButton=0x7f060014;
        public static final int new_series=0x7f06001a;
        public static final int one_minute=0x7f06001f;
        public static final int producedTotals=0x7f06000c;
        public static final int pwdeditText=0x7f060003;
        public static final int realtimeChartButton=0x7f060012;
        public static final int refresh=0x7f060021;
        public static final int siteAddress=0x7f06000a;
        public static final int siteName=0x7f060009;
        public static final int textView1=0x7f060000;
        public static final int textView2=0x7f060002;
        public static final int totalCO2Reduced=0x7f06000f;
        public static final int totalEnergyConsumed=0x7f060011;
        public static final int totalEnergyProduced=0x7f06000d;
        public static final int totalMoneySaved=0x7f06000e;
        public static final int xValue=0x7f060016;
        public static final int yValue=0x7f060017;
        public static final int yearChartButton=0x7f060015;
        public static final int zoomlevel=0x7f06001b;
    }
    public static final class layout {
        public static final int login=0x7f030000;
        public static final int splash=0x7f030001;
        public static final int usersitedetails=0x7f030002;
        public static final int usersitelist=0x7f030003;
        public static final int xy_chart=0x7f030004;
    }
    public static final class menu {
        public static final int realtimechart_option_menu=0x7f050000;
        public static final int sitelist_option_menu=0x7f050001;
    }
    public static final class string {
        public static final int add=0x7f040004;
        public static final int add_values=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int baseUrl=0x7f04000a;
        public static final int consumedTotals=0x7f040023;
        public static final int daychart=0x7f040013;
        public static final int email=0x7f040007;
        public static final int hello=0x7f040006;
        public static final int installer=0x7f04001b;
        public static final int installerName=0x7f04000e;
        public static final int location=0x7f04001a;
        public static final int locations=0x7f04000b;
        public static final int loginButton=0x7f040009;
        public static final int loginTitle=0x7f040012;
        public static final int logout=0x7f040010;
        public static final int monthButton=0x7f040014;
        public static final int new_series=0x7f040005;
        public static final int password=0x7f040008;
        public static final int producedTotals=0x7f040022;
        public static final int realtimeButton=0x7f040016;
        public static final int realtimechart=0x7f04001d;
        public static final int refresh=0x7f040017;
        public static final int revenues=0x7f04001c;
        public static final int siteAddress=0x7f040018;
        public static final int sitedetails=0x7f04000c;
        public static final int siteName=0x7f04000d;
        public static final int splash=0x7f040011;
        public static final int today=0x7f040019;
        public static final int total=0x7f04000f;
        public static final int totalCO2Reduced=0x7f040020;
        public static final int totalEnergyConsumed=0x7f040021;
        public static final int totalEnergyProduced=0x7f04001e;
        public static final int totalMoneySaved=0x7f04001f;
        public static final int x=0x7f040002;
        public static final int y=0x7f040003;
        public static final int yearButton=0x7f040015;
    }
}
