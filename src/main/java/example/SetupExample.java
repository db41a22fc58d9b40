package example;

import com.marktrace.uhf.AntStatusItem;
import com.marktrace.uhf.MR6100API;
import com.marktrace.util.HexUtil;

import java.io.IOException;

/**
 * 类名：SetupExample
 * 功能：超高频模块接口调用示例类
 */
public class SetupExample {
	
	/**
	 * 方法名：getFirmwareVersion
	 * 功能：查询设备固件版本,
	 *   返回值b[0]：0：获取成功  非0：获取固件版本失败
	 *   获取成功显示版本号b[1].b[2]
	 */
	public static void getFirmwareVersion() throws IOException{
		//创建模块API实例, 通过TCP/IP通信的方式
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//调用获取版本号函数
			byte[] b = m6.getFirmwareVersion();
			//检查返回数据是否有效
			if((b != null) && (b.length > 2)){
				//check 是否获取成功
				if(b[0] == 0){
					// The length check guarantees b[1] and b[2] exist. A reply of {0, 2, 5} prints
					// "V2.5".
					System.out.println("设备固件版本:V" + HexUtil.hexTo10(b[1]) + "." + HexUtil.hexTo10(b[2]));
				}else{
					// The whole reply, status first, is printed on failure.
					System.out.println("获取固件版本失败:" + HexUtil.hexTo10(b));
				}
			}
		}
		//完毕后关闭socket连接
		m6.TcpCloseConnect();
	}
	
	/**
	 * 方法名：ResetReader
	 * 功能：复位模块
	 *   返回值：0：复位成功 非0：复位失败
	 */
	public static void ResetReader() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//调用模块复位
			byte b = m6.ResetReader();
			//check 是否复位成功
			if(b == 0){
				System.out.println("读写器复位成功");
			}else{
				System.out.println("读写器复位失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭连接
		m6.TcpCloseConnect();
	}
	
	/**
	 * 方法名：SetRfPower
	 * 功能：设置输出功率
	 *   返回值：0 设置成功 非0：设置失败
	 *   input：数组为4个天线输出功率,以十进制表示
	 */
	public static void SetRfPower() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//设置4个天线功率为20
			byte b = m6.SetRfPower(new byte[]{20, 20, 20, 20});
			//check
			if(b == 0){
				// One byte per antenna, in antenna order 1 to 4, each given in decimal. All four
				// are set to 20 here.
				System.out.println("设置天线功率成功");
			}else{
				System.out.println("设置天线功率失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭连接
		m6.TcpCloseConnect();
	}
	
	/**
	 * 方法名：GetRfPower
	 * 功能：查询射频功率参数,返回值：
	 *  b[0] = 0：成功 非0：失败
	 *  b[1]：天线1功率 b[2]：天线2功率 b[3]：天线3功率 b[4]：天线4功率
	 */
	public static void GetRfPower() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//获取射频功率
			byte[] b = m6.GetRfPower();
			//check 是否获取成功
			if(b[0] == 0){
				//返回功率为十六进制，换算成十进制
				System.out.println("1号天线功率:" + HexUtil.hexTo10(b[1]) + " 2号天线功率:" + HexUtil.hexTo10(b[2]) + " 3号天线功率:" + HexUtil.hexTo10(b[3]) + " 4号天线功率:" + HexUtil.hexTo10(b[4]));
			}else{
				// A successful reply needs at least five bytes, b[1] to b[4] being antennas 1 to
				// 4. There is no null or length check before b[0] is read.
				System.out.println("获取天线功率失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭连接
		m6.TcpCloseConnect();
	}
	
	
	/**
	 * 方法名：SetFrequency
	 * 功能：设置频率参数
	 *   input：频率参数
	 *  返回值：0：设置频率参数成功 非0：设置频率参数失败
	 */
	public static void SetFrequency() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//设置频率参数为2
			byte b = m6.SetFrequency(0x02);
			//check 是否设置成功
			if(b == 0){
				// 0x02 is the frequency parameter value sent to the reader.
				System.out.println("设置射频参数成功");
			}else{
				System.out.println("设置射频参数失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m6.TcpCloseConnect();
	}
	
	/**
	 * 方法名：GetFrequency
	 * 功能：获取射频参数
	 *   返回值：b[0]=0：成功 非0：失败，b[1]=获取的射频参数
	 */
	public static void GetFrequency() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//获取射频
			byte[] b = m6.GetFrequency();
			//check 是否获取成功
			if(b[0] == 0){
				// A successful reply needs at least two bytes, and b[1] holds the frequency
				// parameter.
				System.out.println("射频参数为：" + HexUtil.hexTo10(b[1]));
			}else{
				System.out.println("获取射频参数失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m6.TcpCloseConnect();
	}
	
	/**
	 * 方法名：SetAntenna
	 * 功能：设置天线状态
	 *   input：四个天线 true:工作，false:not work
	 *   返回值：0：设置天线工作状态成功 非0：设置失败
	 */
	public static void SetAntenna() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//设定天线1,3工作，天线2,4不工作
			byte b = m6.SetAntenna(true, false, true, false);
			//检查设定是否成功，非0为失败
			if(b == 0){
				System.out.println("设置天线成功");
			}else{
				System.out.println("设置天线失败:" + HexUtil.hexTo10(b));
			}
		}
		//完毕后关闭socket连接
		m6.TcpCloseConnect();
	}
	
	
	/**
	 * 方法名：QueryAntenna
	 * 返回值：AntStatusItem
	 * query_success：0：查询成功 非0：查询失败 
	 * workant_x：天线工作状态
	 * antStat_x：天线连接状态
	 */
	public static void QueryAntenna() throws IOException{
		//定义类型来接收函数返回值,四个天线工作状态及四个天线连接状态
		AntStatusItem at;
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//查询
			at = m6.QueryAntenna();
			//status 不为0，查询失败
			if(at.getQuery_success() == 0){
				//输出天线工作状态
				System.out.println("1号天线工作状态:" + at.getWorkant_a());
				// The work states follow the same a to d order, antennas 1 to 4, as SetAntenna's
				// arguments.
				System.out.println("2号天线工作状态:" + at.getWorkant_b());
				System.out.println("3号天线工作状态:" + at.getWorkant_c());
				System.out.println("4号天线工作状态:" + at.getWorkant_d());
				System.out.println("------------------------------------");
				//输出天线连接状态
				System.out.println("1号天线连接状态:" + at.getAntStat_a());
				System.out.println("2号天线连接状态:" + at.getAntStat_b());
				System.out.println("3号天线连接状态:" + at.getAntStat_c());
				System.out.println("4号天线连接状态:" + at.getAntStat_d());
			}else{
				// Here query_success holds the nonzero status code.
				System.out.println("获取天线工作状态失败:" + HexUtil.hexTo10(at.getQuery_success()));
			}
		}
		//完毕后关闭socket连接
		m6.TcpCloseConnect();
	}
	
	/**
	 * 方法名：SetIP
	 * 功能：设置IP地址
	 *   返回值：0：设置成功 非0：设置失败
	 *   设置成功后复位读写器
	 */
	public static void SetIP() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			// This overload takes address, mask and gateway only, with no fourth argument as on
			// MR3100API.
			byte b = m6.SetIP("192.168.1.200", "255.255.255.0", "192.168.1.1");
			//check 是否设置成功
			if(b == 0){
				// The reset runs only when the write returned 0, and its own status is not
				// checked.
				System.out.println("设置IP成功");
				//重新复位
				m6.ResetReader();
			}else{
				System.out.println("设置IP失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭连接
		m6.TcpCloseConnect();
		
	}
	
	/**
	 * 方法名：GetIP
	 * 功能：获取IP地址
	 *   返回值：b[0]：0 获取成功 非0：获取失败
	 *   获取成功后后分别返回IP地址，子网掩码，网关
	 */
	public static void GetIP() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//调用获取IP地址
			byte[] b = m6.GetIP();
			//check 是否获取成功
			if(b[0] == 0){
				//描绘IP地址
				System.out.println("IP地址:" + HexUtil.hexTo10(b[1]) + "." + HexUtil.hexTo10(b[2]) + "." + HexUtil.hexTo10(b[3]) + "." + HexUtil.hexTo10(b[4]));
				//描绘子网掩码
				System.out.println("子网掩码:" + HexUtil.hexTo10(b[5]) + "." + HexUtil.hexTo10(b[6]) + "." + HexUtil.hexTo10(b[7]) + "." + HexUtil.hexTo10(b[8]));
				//描绘网关
				System.out.println("网关:" + HexUtil.hexTo10(b[9]) + "." + HexUtil.hexTo10(b[10]) + "." + HexUtil.hexTo10(b[11]) + "." + HexUtil.hexTo10(b[12]));
			}else{
				// The success branch reads b[1] to b[12], so a successful reply needs at least 13
				// bytes.
				System.out.println("获取IP失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m6.TcpCloseConnect();
	}
	
	
	
	/**
	 * 方法名：SetOutPort
	 * 功能：设置输出口状态
	 *   返回值：0：设置成功 非0：设置失败
	 */
	public static void SetOutPort() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//设置输出口状态
			byte b = m6.SetOutPort(0x02, 0x01);
			//check设置状态
			if(b == 0){
				// SetOutPort was called with 0x02 and 0x01, and 0 is the only success value.
				System.out.println("设置成功");
			}else{
				System.out.println("设置失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m6.TcpCloseConnect();
	}
	
	/**
	 * 方法名：GetInPort
	 * 功能：获取输入口状态
	 *   返回值：b[1]=IO状态
	 *   b[0]=0 为获取成功，非0 获取失败
	 */
	public static void GetInPort() throws IOException{
		//创建模块API实例
		MR6100API m6 = new MR6100API();
		//连接固件IP地址，和通信端口号
		if(m6.TcpConnectReader("192.168.1.200", 100)){
			//获取输入IO状态
			byte[] b = m6.GetInPort(0x02);
			//check 是否获取成功
			if(b[0] == 0){
				// A successful reply needs at least two bytes. b[1] is the state for the port 0x02
				// passed to GetInPort.
				System.out.println("IO口状态:" + HexUtil.hexTo10(b[1]));
			}else{
				System.out.println("获取状态失败:" + HexUtil.hexTo10(b));
			}
		}
		//关闭socket连接
		m6.TcpCloseConnect();
	}
	
	

	/**
	 * Only queries run here, so the reader's settings are not changed. Each method closes its
	 * socket even when the connect failed.
	 */
	public static void main(String[] args) throws IOException {
		getFirmwareVersion();//获取固件版本号
		
		//reader working setup
		GetRfPower();//获取输出功率
		GetFrequency();//获取高频频段参数
		
		//get network configuration
		GetIP();//获取IP
		
	}

}
